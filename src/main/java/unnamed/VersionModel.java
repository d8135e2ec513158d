/*
 * Walks an XML update response with a pull parser, copying the text of recognised elements into
 * fields. Of these fields, only versionCodeNew and url have getters.
 */
package unnamed;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class VersionModel extends BaseTable implements SessionParser {
	private int statusCode = -1;
	private String version;
	private int versionCodeNew;
	private int versionCode;
	private int backVersionCode;
	private String url;
	private int updateStyle;
	
	public SessionParser parse(String responseXmlStr) {
		AppLogger.log("VersionModel-parse", "versionModelReturnData=" + responseXmlStr);
		try{
			// Null input throws here; the outer catch swallows it, and every field keeps its
			// default.
			ByteArrayInputStream xml = new ByteArrayInputStream(responseXmlStr.getBytes("UTF-8"));
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(xml, "UTF-8");
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch(event){
				case XmlPullParser.START_TAG:
					String nodeName = pullParser.getName();
					// Tags are matched by name at any depth, so a repeated element overwrites the
					// earlier value. Unrecognised tags are skipped.
					if(nodeName.equals("version")){
						this.version = pullParser.nextText();
					} else if(nodeName.equals("versioncodenew")){
						// Non-numeric text makes Integer.valueOf throw, which ends the whole
						// parse. Later fields stay at 0, or null for strings.
						this.versionCodeNew = Integer.valueOf(pullParser.nextText());
					} else if(nodeName.equals("versioncode")){
						this.versionCode = Integer.valueOf(pullParser.nextText());
					} else if(nodeName.equals("backversioncode")){
						this.backVersionCode = Integer.valueOf(pullParser.nextText());
					} else if(nodeName.equals("url")){
						this.url = pullParser.nextText();
					} else if(nodeName.equals("updatestyle")){
						this.updateStyle = Integer.valueOf(pullParser.nextText());
					}
				}
				// nextText() has already moved the parser to the element's end tag, so next()
				// never reads the same start tag twice.
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public int getVersionCodeNew(){
		return this.versionCodeNew;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	@Override
	public String getCreateTableSql() {
		return null;
	}

}
