/*
 * Mutable holder for a route entry's key string, numeric id, label and integer type, compared by
 * value rather than identity.
 */
package com.fenvalio.android.guide;

public class RouteKey 
{
	private String key;
	private int id;
	private String label;
	private int type;
	
	/**
	 * Defaults are an empty key and label, id -1 and type 0.
	 */
	public RouteKey() 
	{
		key="";
		id=-1;
		label="";
		type=0;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * Two keys are equal when type, id and key all match; the label takes no part, and a null key
	 * on the other object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o instanceof RouteKey) {
			RouteKey other = (RouteKey) o;
			if (other.type != type)
				return false;
			if (other.id != id)
				return false;
			if (!other.key.equals(key))
				return false;
			return true;
		}
		return false;
	}
}
