package com.taldelix.respone;

/**
 * 新密码保存，只看 ret/msg
 */
public class NewpwRespone extends BaseResponse {

}
