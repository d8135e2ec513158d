/*
 * Maps card type codes, as set on a Bank from its matching pattern, to display names.
 */
package unnamed;

import java.util.HashMap;

public class CardTypeNames {

    /**
     * Filled by an instance initializer in an anonymous HashMap subclass. The map is public and
     * mutable, so entries added elsewhere are also returned by getCardTypeName.
     */
    public static HashMap<String, String> cardTypeNameMap = new HashMap<String, String>() {
        {
            put("DC", "储蓄卡");
            put("CC", "信用卡");
            put("SCC", "准贷记卡");
            put("PC", "预付费卡");
        }
    };

    /**
     * 获取卡类型名称
     *
     * @param cardType 卡的类型
     *                 DC:储蓄卡
     *                 CC:信用卡
     *                 SCC:准贷记卡
     *                 PC:预付费卡
     * @return 返回中文类型名称，未知类型返回""
     */
    public static String getCardTypeName(String cardType) {
        String typeName = cardTypeNameMap.get(cardType);
        if(typeName==null){
            return "";
        }
        return typeName;
    }
}
