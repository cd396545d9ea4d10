/*
 * Double-dispatch visitor with one method per component class, reached through each component's
 * accept.
 */
package com.dalrovia.droidcontrol.config.layout;

public interface LayoutVisitor2<V> {

	public V visit(PageLayoutComponent page);
	
	public V visit(GridLayoutComponent grid);
	
	public V visit(SqueezeLayoutComponent squeeze);
	
	public V visit(ControlElementComponent elementComponent);
}
