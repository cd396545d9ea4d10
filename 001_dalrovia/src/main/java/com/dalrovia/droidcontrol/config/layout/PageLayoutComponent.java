/*
 * Top-level page that wraps one child entry and carries an id, a name and an optional link to a
 * room layout. Copies get a fresh id from the generator and no room layout.
 */
package com.dalrovia.droidcontrol.config.layout;

import com.dalrovia.droidcontrol.config.RoomLayout;

public class PageLayoutComponent extends SingleEntryComponent<PageConstraints> {

	private RoomLayout roomLayout;
	private String id, name;
	
	public PageLayoutComponent(String id, String name, LayoutComponent component, PageConstraints constraints) {
		this(id, name, new PageLayoutEntry(component, constraints));
	}
	
	public PageLayoutComponent(String id, String name, PageLayoutEntry layoutEntry) {
		super(layoutEntry);
		this.name = name;
		this.id = id;
	}

	/**
	 * Clearing the room layout lets the copy be linked later, since setRoomLayout rejects a second
	 * link.
	 */
	private PageLayoutComponent(IdGenerator idGenerator, PageLayoutComponent other) {
		super(idGenerator, other);
		this.roomLayout = null;
		this.id = idGenerator.generateId();
		this.name = other.getName();
	}
	
	@Override
	public LayoutComponentType getType() {
		return LayoutComponentType.PAGE;
	}
	
	/**
	 * Null always unlinks; a non-null layout is accepted only when none is linked yet.
	 */
	public void setRoomLayout(RoomLayout roomLayout) {
		if(roomLayout != null && this.roomLayout != null)
			throw new IllegalStateException("control page layout already linked to a room layout");
		this.roomLayout = roomLayout;
	}
	
	public RoomLayout getRoomLayout() {
		return roomLayout;
	}
	
	/**
	 * Needs a linked room layout, or it throws NullPointerException; the result is this page's
	 * position in that layout's item list.
	 */
	public int getPageNumber() {
		return roomLayout.getLayoutItems().indexOf(this);
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public final <V> V accept(LayoutVisitor2<V> visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public String toString() {
		return "Page";
	}
	
	@Override
	public boolean isEmpty() {
		return getLayoutEntry().getComponent().isEmpty();
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public final LayoutComponent copy(IdGenerator idGenerator) {
		return new PageLayoutComponent(idGenerator, this);
	}

}
