/*
 * Serializable pair of an integer code and a label, exposed read-only.
 */
package unnamed;

import java.io.Serializable;

public class Choice implements Serializable{

	private int code;
	private String label;

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
