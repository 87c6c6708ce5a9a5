/*
 * Looks up a localized message text by its key.
 */
package com.talberel.base.service;

/**
 * 国际化消息，按当前请求的语言读取
 */
public interface I18NService {

    String getMessage(String key);
}
