package com.velvavan.tec.model.data.base;

import java.util.List;

public class ChatListResponse extends BaseResponse<List<ChatItem>> {
}
