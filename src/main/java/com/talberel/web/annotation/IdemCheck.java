package com.talberel.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 	幂等校验注解<br>
 * 	采用AOP方式，基于redis做判断的临时存储
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IdemCheck {
	/* 参数的spring expression，表示这些参数的内容都相同，就防止重复提交 */
	String[] paramExpression() default {};
}
