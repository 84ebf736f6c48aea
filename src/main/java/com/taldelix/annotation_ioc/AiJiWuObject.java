package com.taldelix.annotation_ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 提供控件注入功能
 */
@Target(ElementType.FIELD) //注意：这个地方设置为FIELD
@Retention(RetentionPolicy.RUNTIME)
public @interface AiJiWuObject {

    /**
     * 控件的ID
     */
    public int value();

}
