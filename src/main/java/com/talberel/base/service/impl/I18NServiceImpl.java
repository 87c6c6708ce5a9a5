/*
 * Resolves messages through Spring's MessageSource, using the locale held by LocaleContextHolder
 * for the current thread.
 */
package com.talberel.base.service.impl;

import com.talberel.base.service.I18NService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class I18NServiceImpl implements I18NService {

    @Autowired
    private MessageSource messageSource;

    @Override
    public String getMessage(String key) {
        // Passing key as the default makes an unknown key come back as itself instead of throwing.
        return messageSource.getMessage(key, null, key, LocaleContextHolder.getLocale());
    }
}
