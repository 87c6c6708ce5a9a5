/*
 * Security question for one user, as returned by QuestionMapper for a user id. The answer stays on
 * the object for checking, but fastjson leaves it out when the question is serialized.
 */
package com.talberel.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户密保问题
 */
public class UserPasswordQuestion {

    private Integer id;

    private Integer userId;

    private String question;

    @JSONField(serialize = false)
    private String answer;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
