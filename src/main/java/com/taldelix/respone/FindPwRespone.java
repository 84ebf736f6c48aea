package com.taldelix.respone;

/**
 * 找回密码验证通过，只看 ret/msg
 */
public class FindPwRespone extends BaseResponse {

}
