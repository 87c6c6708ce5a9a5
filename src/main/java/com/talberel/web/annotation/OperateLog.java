package com.talberel.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 菜单操作日志自定义注解
 * <p>
 * 定义在Controller方法上,判断是不是有这个注解自动生成日志
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OperateLog {
	/**
	 * 操作事件
	 */
	String event() default "";

	/**
	 * 模块名称
	 */
	String model() default "";

    /**
     * 版本号，默认1.0。<br>
     * 非1.0版本时内容需要国际化;<br>
     */
    String version() default "1.0";

}
