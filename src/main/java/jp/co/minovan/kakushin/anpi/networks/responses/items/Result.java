/*
 * Holds a server processing result as a code, optional argument strings and a message. It can be
 * built from raw values or from a ResultCode whose message is looked up in app resources.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import app.net.ResultCode;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.AppController;

/**
 * App-API 各種 XxxxAPI に対するJSONレスポンス。
 * サーバー側からの処理結果 (成功/失敗) が格納される。
 */
@SuppressWarnings("unused")
public class Result implements Serializable {
    public final String code;
    public final String[] args;
    public final String message;

    /**
     * Takes the code from resultCode and resolves messageId via
     * AppController.getInstance().getString. An AppController instance must therefore exist when
     * this is called. args is always null on this path.
     */
    public Result(ResultCode resultCode) {
        code = resultCode.code;
        args = null;
        message = AppController.getInstance().getString(resultCode.messageId);
    }

    /**
     * Stores the three values unchanged. args may be null or empty.
     */
    public Result(
            String code,
            String[] args,
            String message
    ) {
        this.code = code;
        this.args = args;
        this.message = message;
    }
}
