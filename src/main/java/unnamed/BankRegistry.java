/*
 * Resolves a card number to its bank using the banks.json asset. loadBanks must run first: it
 * reads the whole asset into the shared static banks object, and findBankByCardNumber throws until
 * that object is set. A lookup walks the bank entries in order, parsing each into a Bank and
 * testing its regex patterns against the number.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renralia.phone_recycle.utils.bank.Bank;
import com.renralia.phone_recycle.utils.bank.Pattern;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 银行卡注册管理器 根据卡号搜索相应的银行
 *
 */
public class BankRegistry {
	
	/**
	 * Stays null if loading fails with an IOException, so lookups keep throwing.
	 */
	public static JSONObject banks;
	
	private static void checkInitialized(){
		if(banks==null){
			throw new RuntimeException("map must be init");
		}
	}

	/**
	 * 装载银行配置文件
	 * @param ctx
	 */
	public static void loadBanks(Context ctx){
        synchronized (BankRegistry.class){
            InputStream is = null;
            StringBuffer responseData = new StringBuffer();
            BufferedReader br = null;
            try {
                is = ctx.getAssets().open("banks.json");
                br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // readLine drops line breaks, so the lines are joined with nothing between them
                // before the JSON is parsed.
                while ((line = br.readLine()) != null) {
                    responseData.append(line);
                }
                banks = JSON.parseObject(responseData.toString(), JSONObject.class);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    if (br != null){
                        br.close();
                    }
                    if(is != null){
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


	}

	/**
	 * 根据卡号查找银行
	 * @param cardNumber 银行卡号
	 * @return {@link Bank}
	 */
	public static Bank findBankByCardNumber(String cardNumber){
		checkInitialized();
		Iterator<Map.Entry<String, Object>> it = banks.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Object> entry = it.next();
			// Each entry is parsed into a new Bank on every lookup; the setCardType call below
			// modifies only that copy.
			Bank bank = JSON.parseObject(entry.getValue().toString(), Bank.class);
			List<Pattern> patterns = bank.getPatterns();
			Boolean match = false;
			// Every pattern of a bank is tried, and when several match, the type of the last match
			// is kept. find() matches anywhere in the number, so any anchoring must come from the
			// regex itself.
			for (Pattern pattern:patterns) {
				java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern.getReg());
				Matcher m = p.matcher(cardNumber);
				if(m.find()) {
					match = true;
					bank.setCardType(pattern.getType());
				}
			}
			// The first bank in the object's iteration order with any match is returned; the
			// method returns null when no bank matches.
			if(match)
				return bank;

		}
		return null;
	}

}
