package com.taldelix.respone;

/**
 * 注册，只看 ret/msg
 */
public class RegistrationRespone extends BaseResponse {

}
