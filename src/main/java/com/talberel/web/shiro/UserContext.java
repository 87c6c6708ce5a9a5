/*
 * Holds the current user name per thread; constructing one in try-with-resources sets the name,
 * and close removes it so a pooled thread does not keep it.
 */
package com.talberel.web.shiro;

/**
 * 用户上下文
 */
public class UserContext implements AutoCloseable {

    public static final ThreadLocal<String> current = new ThreadLocal<>();

    public UserContext(String currentUserName) {
        current.set(currentUserName);
    }

    public static String getCurrentUser(){
        return current.get();
    }

    public static void setCurrentUser(String currentUserName){
        current.set(currentUserName);
    }
    @Override
    public void close() {
        current.remove();
    }

}
