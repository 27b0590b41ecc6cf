/*
 * Retrofit service with two POST calls whose full path is given per call through @Url; the second
 * takes the EncrypteData wrapper as its body. Each returns an RxJava Observable, and Retrofit
 * sends the request only when it is subscribed.
 */
package sdk.auth.internal.api;

import com.alibaba.fastjson.JSONObject;
import com.bambooclod.epassbase.bean.EncrypteData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 验证接口，返回服务器的回复 {"code", "msg", "data"}；加密请求的回复是加密的 {"data"}
 */
public interface AuthApi {

    @POST
    Observable<JSONObject> post(@Url String url, @Body Object body);

    @POST
    Observable<JSONObject> postEncrypted(@Url String url, @Body EncrypteData body);
}
