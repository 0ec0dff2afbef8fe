/*
 * Builds one plain-text message from the title, the text and a link, and opens the system chooser
 * for an ACTION_SEND intent with the title as its subject. The link is url when present, otherwise
 * titleUrl.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.dornedor.aroundcar.R;

/**
 * 分享基类：把分享内容交给系统的分享选择器
 */
public abstract class ShareBaseActivity extends DataLoadActivity {

    /**
     * @param title    标题
     * @param titleUrl 标题链接
     * @param text     分享文字
     * @param imageUrl 图片地址(纯文字分享带不了网络图片，不发送)
     * @param url      链接
     */
    protected void showShare(String title, String titleUrl, String text, String imageUrl, String url) {
        StringBuilder content = new StringBuilder();
        appendLine(content, title);
        appendLine(content, text);
        appendLine(content, TextUtils.isEmpty(url) ? titleUrl : url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    /**
     * Skips null or empty parts and puts a newline only between parts; for example, title "A", no
     * text and titleUrl "u" give "A\nu".
     */
    private void appendLine(StringBuilder content, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(line);
        }
    }
}
