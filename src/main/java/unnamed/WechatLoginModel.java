package unnamed;

/**
 * A WeChat user's profile, as sent to log in with type "wechat".
 */
public class WechatLoginModel {
    /**
     * Package-private so WechatLoginSerializer, in the same package, reads them; each goes to JSON
     * under its WeChat key.
     */
    String unionId;
    String openId;
    String nickname;
    String headUrl;
    String country;
    String province;
    String city;

    public WechatLoginModel(String unionId, String openId, String nickname, String headUrl,
                            String country, String province, String city) {
        this.unionId = unionId;
        this.openId = openId;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.country = country;
        this.province = province;
        this.city = city;
    }
}
