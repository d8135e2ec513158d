/*
 * Serializable answer choice inside a ProductOption, filled by ResponseParser from each answerList
 * entry.
 */
package unnamed;

import java.io.Serializable;

public class AnswerOption implements Serializable {
    private int id;
    private String name;
    private String key;
    private int show;
    private String url;

    public AnswerOption() {
        key = "";
        // show starts at -1, so an answer that never got a show value is not picked by
        // ProductOption.selectDefaultAnswer, which looks for 0.
        show = -1;
        url = "";
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
