/*
 * Turns a WechatLoginModel into the login request JSON string, nesting the seven profile fields
 * under wechatInfo beside the fixed type "wechat".
 */
package unnamed;

import org.json.JSONObject;

/**
 * Builds the third-party login JSON for a WeChat user, in the shape of the qq login:
 * {"type":"wechat","wechatInfo":{"unionid","openid","nickname","headimgurl","country","province","city"}}.
 */
public class WechatLoginSerializer {

    public static String toJson(WechatLoginModel model) {
        try {
            JSONObject info = new JSONObject();
            info.put("unionid", model.unionId);
            info.put("openid", model.openId);
            info.put("nickname", model.nickname);
            info.put("headimgurl", model.headUrl);
            info.put("country", model.country);
            info.put("province", model.province);
            info.put("city", model.city);
            JSONObject json = new JSONObject();
            json.put("type", "wechat");
            json.put("wechatInfo", info);
            return json.toString();
        } catch (Exception e) {
            // Any exception while building is logged, and the caller gets an empty JSON object
            // string instead of the exception.
            LibLogger.error(e.toString());
            return "{}";
        }
    }
}
