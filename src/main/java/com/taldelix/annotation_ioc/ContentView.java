package com.taldelix.annotation_ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定布局文件的注解
 */
@Target(ElementType.TYPE)//注意：这个地方设置为TYPE
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {

    /**
     * 布局ID
     */
    public int value();

}
