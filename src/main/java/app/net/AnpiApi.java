/*
 * Sends every call to the report server through one shared pattern. Each public call method first
 * adds the callback's tag to the optional activity's requestTags, then builds a JSON request for
 * buildUrl(path) with headers from buildHeaders, and hands it to enqueueRequest, which tags it and
 * adds it to the queue held by RequestManager. Most calls build that request through
 * createRequest. Its wrapper callback removes the tag from the activity on success and turns
 * result code E005 into a re-login instead of an error. checkApplicationUpdate and login wrap
 * their own callback, which removes the tag on both outcomes and passes every error through
 * unchanged.
 */
package app.net;

import android.text.TextUtils;

import app.login.RequestHeaders;
import app.model.LoginListener;
import app.model.LoginSession;
import app.model.SessionInfo;
import app.model.SessionManager;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.ToolbarActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.ApiRequestObject;
import jp.co.minovan.kakushin.anpi.networks.requests.ChangePasswordRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.CheckApplicationUpdateRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDisasterInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDisasterListRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInformationListRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInstructionsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetMyselfRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetRegistrantDetailInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetReportItemRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetSettingsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetSkillInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetUrlRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.LoginRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.MailHistoryRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.PushControlRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterEndpointRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterLineInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportCommentRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportLocationRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportUnionRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterSkillInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.SearchBasesRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.SendTestMailRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.StopRepeatPushRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.ChangePasswordResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.CheckApplicationUpdateResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisasterInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisasterListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMySelfResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetRegistrantDetailInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSkillInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetUrlResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.MailHistoryResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.PushControlResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterEndpointResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterLineInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterSkillInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.SearchBasesResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.SendTestMailResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.StopRepeatPushResponse;

/**
 * 安否報告サーバとの通信をするAPI
 */
public class AnpiApi {

    /**
     * タグに紐づくリクエストをキャンセルする
     *
     * @param tag タグ
     */
    public static void cancelRequests(String tag) {
        // RequestManager turns an empty or null tag into "m", so this first cancel reaches
        // requests that enqueueRequest stored under its default tag. With a null tag the prefixed
        // tags become "d-null" and "c-null".
        RequestManager.getInstance().cancelAll(tag);
        // Requests queued under the "d-" and "c-" prefixed forms of the tag are cancelled together
        // with the plain tag. For tag "list" the three tags cancelled are "list", "d-list" and
        // "c-list".
        String retryTag = "d-" + tag;
        RequestManager.getInstance().cancelAll(retryTag);
        String consistencyTag = "c-" + tag;
        RequestManager.getInstance().cancelAll(consistencyTag);
    }

    /**
     * 自分のユーザー情報を取得する
     *
     * @param userId   ユーザーID
     * @param callback コールバック
     */
    public static void getMyself(String userId, final ApiCallback<GetMySelfResponse> callback, final ToolbarActivity activity) {
        // The tag is recorded before the request is queued. Only the success path of createRequest
        // removes it again, and a null activity skips both steps.
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }

        // buildHeaders(true) attaches the stored session cookie. A null sessionInfo makes an E005
        // re-login in createRequest use LoginSession(tag) instead of a supplied session.
        enqueueRequest(
                createRequest(buildUrl("user/getmyself"), GetMySelfResponse.class, buildHeaders(true),
                        new GetMyselfRequest(userId),
                        callback, null, activity),
                callback.tag
        );

    }

    /**
     * 指定したCookieを付けたリクエストヘッダを生成する
     *
     * @param cookie Cookie
     * @return リクエストヘッダ
     */
    public static Map<String, String> buildHeadersWithCookie(String cookie) {
        // buildHeaders(false) never adds the stored cookie, so the only Cookie header is the one
        // passed in. A null or empty cookie leaves the map without one. The stored session is
        // still loaded for the User-Agent.
        Map<String, String> headers = buildHeaders(false);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * Builds a new mutable map on every call, so a caller such as buildHeadersWithCookie can add
     * entries without affecting other requests. The stored session is loaded and its fields read
     * every time, so loadSession must return a non-null object even when requireSession is false.
     */
    public static Map<String, String> buildHeaders(boolean requireSession) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", RequestHeaders.JSON_CONTENT_TYPE);
        // Only the locale prefix decides the language. "ja" or "ja_JP" gives "ja_JP", and any
        // other locale, for example "fr_FR", falls back to "en_US".
        headers.put("Accept-Language", new RequestHeaders().locale.startsWith("ja") ? "ja_JP" : "en_US");
        SessionInfo session = SessionManager.instance.loadSession();
        // The User-Agent is "AnpiReport/" plus that value, a space, then the system http.agent,
        // which is empty if unset. With customerCd "abc" and userCd "123" it ends in " abc-123".
        StringBuilder headerUA = new StringBuilder("AnpiReport/" + AppUtils.getAppVersionName(AppController.getInstance()));
        headerUA.append(" ").append(System.getProperty("http.agent", ""));
        // The customerCd-userCd suffix is added only when both parts are non-empty. A session missing
        // either one sends no suffix.
        if (!TextUtils.isEmpty(session.customerCd) && !TextUtils.isEmpty(session.userCd)) {
            headerUA.append(" ").append(session.customerCd).append("-").append(session.userCd);
        }
        headers.put("User-Agent", headerUA.toString());
        // session.cookie is dereferenced here, so it must not be null when requireSession is true.
        // An empty cookie sends no Cookie header.
        if (requireSession && !session.cookie.isEmpty()) {
            headers.put("Cookie", session.cookie);
        }
        return headers;
    }

    /**
     * アプリケーションのバージョンチェックを行う
     *
     * @param callback コールバック
     */
    public static void checkApplicationUpdate(final String appVersion,
                                              final ApiCallback<CheckApplicationUpdateResponse> callback, final ToolbarActivity activity) {
        // The version check sends no stored cookie and does not go through createRequest.
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        enqueueRequest(
                AppUtils.createGsonRequest(
                        buildUrl("common/verup"), CheckApplicationUpdateResponse.class, buildHeaders(false),
                        new CheckApplicationUpdateRequest(appVersion),
                        new ApiCallback<CheckApplicationUpdateResponse>(callback.tag) {
                            @Override
                            public void onError(ApiErrorResponse errorResponse) {
                                if (activity != null) {
                                    activity.requestTags.remove(callback.tag);
                                }
                                callback.onError(errorResponse);
                            }

                            @Override
                            public void onSuccess(CheckApplicationUpdateResponse response) {
                                if (activity != null) {
                                    activity.requestTags.remove(callback.tag);
                                }
                                // The tag is already gone from requestTags by the time the
                                // caller's onSuccess runs.
                                callback.onSuccess(response);
                            }
                        }
                ),
                callback.tag
        );
    }

    /**
     * パスワードを変更する
     *
     * @param callback コールバック
     */
    public static void changePassword(ChangePasswordRequest request, final ApiCallback<ChangePasswordResponse> callback,
                                      final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // The caller builds the request body. The stored cookie is sent, and an E005 answer starts
        // a re-login; the caller's callback hears nothing from this request in that case.
        enqueueRequest(
                createRequest(buildUrl("user/changepassword"), ChangePasswordResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    /**
     * 直接連絡の情報を取得する
     */
    public static void getDirectContact(final GetDirectContactRequest request,
                                        final ApiCallback<DirectContactResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // The caller's request object is serialized as given, and the reply is parsed into
        // DirectContactResponse by the Gson request that createRequest builds.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/getAddReport"), DirectContactResponse.class, buildHeaders(true),
                        request, callback, null, activity),
                callback.tag
        );

    }

    /**
     * Same flow as the other session calls: tag recorded, stored cookie sent, reply parsed into
     * GetDisasterInfoResponse. On success the tag is removed before callback.onSuccess runs.
     */
    public static void getDisasterInfo(GetDisasterInfoRequest request,
                                       final ApiCallback<GetDisasterInfoResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        enqueueRequest(
                createRequest(buildUrl("info/getDisasterInfo"), GetDisasterInfoResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void getDisasterList(GetDisasterListRequest request, ApiCallback<GetDisasterListResponse> callback,
                                       final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Shares the eanpi/report prefix with getDirectContact, getReportItem, getMailHistory and
        // the three register report calls.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/disasters"), GetDisasterListResponse.class, buildHeaders(true),
                        request, callback, null, activity),
                callback.tag
        );
    }

    public static void getInformationList(
            final GetInformationListRequest request,
            final ApiCallback<GetInformationListResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Sent with the stored cookie. Any result code other than E005 reaches callback.onError
        // unchanged.
        enqueueRequest(
                createRequest(buildUrl("user/getmessagelist"), GetInformationListResponse.class, buildHeaders(true),
                        request, callback, null, activity),
                callback.tag
        );
    }

    public static void getInstructions(
            final GetInstructionsRequest request,
            final ApiCallback<GetInstructionsResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Shares the eanpi/kosyu prefix with searchBases. The reply is parsed into
        // GetInstructionsResponse.
        enqueueRequest(
                createRequest(buildUrl("eanpi/kosyu/selectsji"), GetInstructionsResponse.class, buildHeaders(true),
                        request, callback, null, activity),
                callback.tag
        );
    }

    public static void getRegistrantDetailInfo(
            GetRegistrantDetailInfoRequest request,
            final ApiCallback<GetRegistrantDetailInfoResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Same session flow as getMyself, but the request object is supplied by the caller instead
        // of being built from a user ID.
        enqueueRequest(
                createRequest(buildUrl("user/getdetailsmyself"), GetRegistrantDetailInfoResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void getReportItem(GetReportItemRequest request,
                                     final ApiCallback<GetReportItemResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Reads report data into GetReportItemResponse. An E005 answer is turned into a re-login
        // under callback.tag.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/retrieve"), GetReportItemResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    /**
     * Takes no request argument. The body is always a new GetSettingsRequest, so the stored
     * session cookie is the only caller-specific input.
     */
    public static void getSettings(final ApiCallback<GetSettingsResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        enqueueRequest(
                createRequest(buildUrl("user/getsettings"), GetSettingsResponse.class, buildHeaders(true), new GetSettingsRequest(), callback, null, activity),
                callback.tag
        );
    }

    public static void getSkillInfo(final GetSkillInfoRequest request,
                                    final ApiCallback<GetSkillInfoResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Reads skill data with the stored cookie. registerSkillInfo writes it back through its
        // own path.
        enqueueRequest(
                createRequest(buildUrl("user/getuserskill"), GetSkillInfoResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    /**
     * Sends the caller's skill data with the stored cookie. The reply is parsed into
     * RegisterSkillInfoResponse.
     */
    public static void registerSkillInfo(final RegisterSkillInfoRequest request,
                                         final ApiCallback<RegisterSkillInfoResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // The register path sits beside the getter's (user/getuserskill).
        enqueueRequest(
                createRequest(buildUrl("user/registeruserskill"), RegisterSkillInfoResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void getUrl(GetUrlRequest request,
                              final ApiCallback<GetUrlResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Sent with the stored cookie under the common/ prefix, which it shares with the version
        // check and pushControl.
        enqueueRequest(
                createRequest(buildUrl("common/geturl"), GetUrlResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    /**
     * Login sends no stored cookie and skips createRequest. An E005 from this call therefore goes
     * to callback.onError instead of starting another login.
     */
    public static void login(String userId, SessionInfo sessionInfo,
                             final ApiCallback<LoginResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }

        enqueueRequest(
                AppUtils.createGsonRequest(
                        buildUrl("user/login"), LoginResponse.class, buildHeaders(false),
                        new LoginRequest(userId, sessionInfo),
                        new ApiCallback<LoginResponse>(callback.tag) {
                            @Override
                            public void onError(ApiErrorResponse errorResponse) {
                                if (activity != null) {
                                    activity.requestTags.remove(callback.tag);
                                }
                                callback.onError(errorResponse);
                            }

                            @Override
                            public void onSuccess(LoginResponse response) {
                                if (activity != null) {
                                    activity.requestTags.remove(callback.tag);
                                }
                                callback.onSuccess(response);
                            }
                        }
                ),
                callback.tag
        );
    }

    public static void getMailHistory(final MailHistoryRequest request,
                                      final ApiCallback<MailHistoryResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // This path adds two more segments under eanpi/report/retrieve, the path getReportItem
        // uses. The reply is parsed into MailHistoryResponse.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/retrieve/disaster-history"), MailHistoryResponse.class,
                        buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void pushControl(final PushControlRequest request,
                                   final ApiCallback<PushControlResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Sent with the stored cookie, and the reply is parsed into PushControlResponse.
        enqueueRequest(
                createRequest(buildUrl("common/push-control"), PushControlResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    /**
     * Headers come from the sessionInfo argument rather than the stored session. The same
     * sessionInfo goes to createRequest, so an E005 re-login runs as LoginSession(tag,
     * sessionInfo, true). sessionInfo and its cookie are dereferenced, so neither may be null.
     */
    public static void registerEndpoint(
            RegisterEndpointRequest request,
            final ApiCallback<RegisterEndpointResponse> callback, SessionInfo sessionInfo, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // 渡されたセッション情報からヘッダを生成する
        HashMap<String, String> headers = new HashMap<>();
        // These lines repeat buildHeaders(true) with sessionInfo in place of the stored session. A
        // change to the header format there has to be made here too.
        headers.put("Content-Type", RequestHeaders.JSON_CONTENT_TYPE);
        headers.put("Accept-Language", new RequestHeaders().locale.startsWith("ja") ? "ja_JP" : "en_US");
        StringBuilder headerUA = new StringBuilder("AnpiReport/" + AppUtils.getAppVersionName(AppController.getInstance()));
        headerUA.append(" ").append(System.getProperty("http.agent", ""));
        if (!TextUtils.isEmpty(sessionInfo.customerCd) && !TextUtils.isEmpty(sessionInfo.userCd)) {
            headerUA.append(" ").append(sessionInfo.customerCd).append("-").append(sessionInfo.userCd);
        }
        headers.put("User-Agent", headerUA.toString());
        // There is no requireSession switch here: the cookie is sent whenever it is non-empty.
        if (!sessionInfo.cookie.isEmpty()) {
            headers.put("Cookie", sessionInfo.cookie);
        }
        enqueueRequest(
                createRequest(buildUrl("user/endpoint"), RegisterEndpointResponse.class, headers, request, callback, sessionInfo, activity),
                callback.tag
        );
    }

    public static void registerLineInfo(RegisterLineInfoRequest request,
                                        final ApiCallback<RegisterLineInfoResponse> callback, ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // activity is not final here, but createRequest receives it as a parameter, so its wrapper
        // can still remove the tag on success.
        enqueueRequest(
                createRequest(buildUrl("user/connectline"), RegisterLineInfoResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void registerReportComment(RegisterReportCommentRequest request,
                                             final ApiCallback<RegisterReportResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // The comment, location and union register calls all parse into RegisterReportResponse, so
        // one callback type serves all three. Only the path and the request type differ.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/register/comment"), RegisterReportResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void registerReportLocation(RegisterReportLocationRequest request,
                                              final ApiCallback<RegisterReportResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Same as registerReportComment apart from the path segment and the request type.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/register/position"), RegisterReportResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void registerReportUnion(RegisterReportUnionRequest request,
                                           final ApiCallback<RegisterReportResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Posts to the bare eanpi/report/register path that the comment and position calls extend.
        enqueueRequest(
                createRequest(buildUrl("eanpi/report/register"), RegisterReportResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void searchBases(final SearchBasesRequest request,
                                   final ApiCallback<SearchBasesResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Sent with the stored cookie. The reply is parsed into SearchBasesResponse.
        enqueueRequest(
                createRequest(buildUrl("eanpi/kosyu/search"), SearchBasesResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void sendTestMail(final SendTestMailRequest request,
                                    final ApiCallback<SendTestMailResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // Takes a caller-built request. E005 starts a re-login, and any other error reaches
        // callback.onError.
        enqueueRequest(
                createRequest(buildUrl("user/sendtestmail"), SendTestMailResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    public static void stopRepeatPush(final StopRepeatPushRequest request,
                                      final ApiCallback<StopRepeatPushResponse> callback, final ToolbarActivity activity) {
        if (activity != null) {
            activity.requestTags.add(callback.tag);
        }
        // This is the only call under the push/ prefix. It follows the same session flow as the
        // others.
        enqueueRequest(
                createRequest(buildUrl("push/stoprepeatpush"), StopRepeatPushResponse.class, buildHeaders(true), request, callback, null, activity),
                callback.tag
        );
    }

    /**
     * リクエストをキューに登録する
     *
     * @param request リクエスト
     * @param tag     タグ(空の場合は "m")
     */
    public static <T extends ApiResponseObject> void enqueueRequest(GsonRequest<T> request, String tag) {
        RequestManager manager = RequestManager.getInstance();
        // An empty or null tag becomes "m", the same default that RequestManager.cancelAll uses.
        // Untagged requests can therefore still be cancelled with cancelAll("") or
        // cancelAll(null).
        request.setTag(TextUtils.isEmpty(tag) ? "m" : tag);
        // Each request opts out of the queue's response cache, so every call goes to the network.
        request.setShouldCache(false);
        // getRequestQueue creates and starts the shared queue on first use, so the first enqueue
        // also starts its dispatchers.
        manager.getRequestQueue().add(request);
    }

    /**
     * 完了時にタグを外し、E005 の場合は再ログインを行うリクエストを生成する
     */
    public static <T extends ApiResponseObject> GsonRequest<T> createRequest(String url, Class<T> clazz,
                                                                             Map<String, String> headers, ApiRequestObject requestObj, final ApiCallback<T> callback,
                                                                             final SessionInfo sessionInfo, final ToolbarActivity activity) {

        return AppUtils.createGsonRequest(
                url, clazz, headers, requestObj,
                new ApiCallback<T>(callback.tag) {
                    @Override
                    public void onSuccess(T response) {
                        if (activity != null) {
                            activity.requestTags.remove(callback.tag);
                        }
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(ApiErrorResponse errorResponse) {
                        // Only E005 is intercepted. The caller's callback gets neither onSuccess
                        // nor onError for it. Instead a LoginSession under the same tag runs a
                        // login with an empty listener, and this method does not resend the
                        // original request.
                        if (ResultCode.fromCode(errorResponse.result.code).equals(ResultCode.E005)) {
                            LoginListener listener = new LoginListener() {
                            };
                            // In this class only registerEndpoint passes a sessionInfo. With one,
                            // the login uses that session and the flag true; otherwise
                            // LoginSession is built from the tag alone.
                            if (sessionInfo != null) {
                                new LoginSession(callback.tag, sessionInfo, true).requestLogin(listener);
                            } else {
                                new LoginSession(callback.tag).requestLogin(listener);
                            }
                        } else {
                            // Any other result code goes to the caller unchanged.
                            callback.onError(errorResponse);
                        }
                    }
                });
    }

    /**
     * リクエストURLを生成する
     *
     * @param path パス
     * @return リクエストURL
     */
    public static String buildUrl(String path) {
        // The path is appended as is after a base ending in "/". A path starting with "/" would
        // therefore produce a double slash. The system property "anpi.api.url" points the app at another server.
        return System.getProperty("anpi.api.url", "https://api.anpi-report.example/eanpi-push/rest/v1/") + path;
    }
}
