package com.chat.laty.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击某个view时限制时间内不能在点击
 * AOP 抽象方法需给定一个值作为点击间隔时间
 */


@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)

public @interface SingleClick {
    // 点击之间的最小时间间隔
    long value() default 2000;
}
