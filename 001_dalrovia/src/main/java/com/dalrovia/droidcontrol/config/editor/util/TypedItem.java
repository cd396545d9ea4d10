package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Data structure object used to house temporary values while parsing ETS projects. Contains
 * an item with a name and a type
 */
class TypedItem extends NamedItem {
	/**
	 * Example: a size label or DPT id, depending on the item.
	 */
	private final String typeId;

	public TypedItem(String name, String typeId) {
		super(name);
		this.typeId = typeId;
	}

	
	/**
	 * @return Type identifier
	 */
	public final String getTypeId() {
		return typeId;
	}
}
