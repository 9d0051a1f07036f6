/*
 * Per-type row style: gives a layout id, binds one item into it, and builds its title.
 */
package com.galvafen.caltaren.message.style;

import android.content.Context;
import android.view.View;

/**
 * 消息类型样式,处理同一请求数据不同布局的实现
 */
public interface IMessageStyle<T> {

    int view(Context context);//布局文件

    void bind(Context context, View view, T item);//绑定数据

    String getMessageTitle(T item);//消息标题

}
