/*
 * Runs before each method that carries @Trimed and trims, in place, the named String field on
 * every argument that has it, so the method body already sees the trimmed value.
 */
package com.talberel.wbs.annotation;

import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

/**
 * 处理@Trimed：方法执行前去掉参数对象中该属性的首尾空格
 */
@Aspect
@Component
public class TrimedAspect {

    @Before("@annotation(trimed)")
    public void trim(JoinPoint joinPoint, Trimed trimed) {
        for (Object arg : joinPoint.getArgs()) {
            // Null arguments, arguments without the field, non-String fields and null values are
            // left untouched; " abc " becomes "abc".
            Field field = arg == null ? null : ReflectUtil.getField(arg.getClass(), trimed.paramName());
            if (field != null && String.class.equals(field.getType())) {
                String value = (String) ReflectUtil.getFieldValue(arg, field);
                if (value != null) {
                    ReflectUtil.setFieldValue(arg, field, value.trim());
                }
            }
        }
    }
}
