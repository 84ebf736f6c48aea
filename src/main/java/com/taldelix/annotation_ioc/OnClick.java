package com.taldelix.annotation_ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注入：方法在这些控件被点击时调用，参数为被点击的View
 */
@Target(ElementType.METHOD)//注意：这个地方设置为METHOD
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

    /**
     * 控件的ID
     */
    public int[] value();

}
