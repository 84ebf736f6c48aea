package com.taldelix.respone;

/**
 * 验证码已发送，只看 ret/msg
 */
public class VerificationRespone extends BaseResponse {

}
