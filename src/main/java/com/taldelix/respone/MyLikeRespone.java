package com.taldelix.respone;

/**
 * 设为喜欢，只看 ret/msg
 */
public class MyLikeRespone extends BaseResponse {

}
