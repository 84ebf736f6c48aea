package com.taldelix.respone;

/**
 * 取消喜欢，只看 ret/msg
 */
public class Del_MyLike_Respone extends BaseResponse {

}
