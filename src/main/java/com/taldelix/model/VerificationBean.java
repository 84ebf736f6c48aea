package com.taldelix.model;

import java.io.Serializable;

/**
 * 验证码丢进去的对象
 *
 */
public class VerificationBean implements Serializable{

}
