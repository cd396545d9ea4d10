/*
 * Converts a page layout tree into nested JSON objects, recursing through each child's accept with
 * this visitor. Page, squeeze and grid objects hold their children under "component", while a
 * control element is a leaf that points to a control by id. Values equal to their defaults are
 * left out: zero margins and spacing, spans of 1, scaling of 1, and maximum values at their type's
 * limit. Since the visit methods declare no checked exceptions, each JSONException is rethrown as
 * JsonRuntimeException, which ConfigJsonWriter.write unwraps.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.layout.ControlsGridBackgroundStyle;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutConstraints;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;
import com.dalrovia.droidcontrol.config.layout.LayoutVisitor2;
import com.dalrovia.droidcontrol.config.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LayoutJsonVisitor implements LayoutVisitor2 {

	@Override
	public Object visit(ControlElementComponent layout) {
		return controlToJson(layout);
	}

	@Override
	public Object visit(SqueezeLayoutComponent layout) {
		return squeezeToJson(layout);
	}

	@Override
	public Object visit(GridLayoutComponent layout) {
		return gridToJson(layout);
	}

	/**
	 * ConfigJsonWriter calls this for each page; the page is the root of one tree.
	 */
	@Override
	public Object visit(PageLayoutComponent layoutElement) {
		return entryToJson(layoutElement);
	}

	private JSONObject entryToJson(PageLayoutComponent layoutElement) {
		try {
			JSONObject result = new JSONObject();
			result.put("id", layoutElement.getId());
			result.put("name", layoutElement.getName());
			// A null result from marginsToJson removes the key, so a page without margins has no
			// "margins".
			result.put("margins", marginsToJson(layoutElement.getLayoutConstraints()));
			// Recurses into the page's single child; nested grids and squeezes recurse further the
			// same way.
			result.put("component", layoutElement.getComponent().accept(this));
			return result;
			
		} catch (JSONException ex) {
			throw new JsonRuntimeException(ex);
		}
	}

	private JSONObject gridToJson(GridLayoutComponent layout) {
		try {
			JSONObject result = new JSONObject();
			result.put("type", "grid");
			ControlsGridBackgroundStyle backgroundStyle = layout.getBackgroundStyle();
			// NONE is the default and is left out.
			if (backgroundStyle != ControlsGridBackgroundStyle.NONE) {
				result.put("backgroundStyle", backgroundStyle.name());
			}
			
			JSONObject gridParams = new JSONObject();
			String name = layout.getName();
			if (name != null && !name.isEmpty()) {
				gridParams.put("name", name);
			}
			// Rows and columns are always written. The name is dropped when null or empty, and
			// each spacing when null or 0.
			gridParams.put("rows", layout.getNumberOfRows());
			gridParams.put("columns", layout.getNumberOfColumns());
			Integer rowSpacing = layout.getRowSpacing();
			if (rowSpacing != null && !rowSpacing.equals(0)) {
				gridParams.put("rowSpacing", rowSpacing);
			}
			Integer colSpacing = layout.getColSpacing();
			if (colSpacing != null && !colSpacing.equals(0)) {
				gridParams.put("colSpacing", colSpacing);
			}
			result.put("params", gridParams);
			
			JSONArray components = new JSONArray();
			for (LayoutEntry e: layout.getLayoutEntries()) {
				LayoutComponent component = e.getComponent();
				// Every entry of a grid must carry GridExtent constraints, or the cast throws
				// ClassCastException.
				GridExtent constraints = (GridExtent) e.getConstraints();
				
				// The same GridExtent also supplies the element's margins, which works because it
				// is passed where LayoutConstraints is expected.
				JSONObject element = new JSONObject();
				element.put("margins", marginsToJson(constraints));
				
				JSONObject extent = new JSONObject();
				// Row and column are always written; a span of null or 1 is omitted. Example: an
				// entry at row 2, column 0 covering one row and three columns gives extent
				// {"row":2,"col":0,"colSpan":3}.
				extent.put("row", constraints.getRow());
				extent.put("col", constraints.getCol());
				Integer rowSpan = constraints.getRowSpan();
				if (rowSpan != null && !rowSpan.equals(1)) {
					extent.put("rowSpan", rowSpan);
				}
				Integer colSpan = constraints.getColSpan();
				if (colSpan != null && !colSpan.equals(1)) {
					extent.put("colSpan", colSpan);
				}
				element.put("extent", extent);
				
				// The child is serialized by the same recursion, so grids can nest.
				element.put("component", component.accept(this));
				
				components.put(element);
			}
			result.put("components", components);
			return result;
			
		} catch (JSONException ex) {
			throw new JsonRuntimeException(ex);
		}
	}

	private JSONObject squeezeToJson(SqueezeLayoutComponent layout) {
		try {
			JSONObject result = new JSONObject();
			result.put("type", "squeeze");
			JSONObject squeezeParams = new JSONObject();
			// Each bound is omitted at its default: scaling 1.0, minimum ratio 0.0, maximum ratio
			// Float.MAX_VALUE, and maximum width and height Integer.MAX_VALUE. Example:
			// widthScalingFactor 0.5 with everything else at default gives params
			// {"widthScalingFactor":0.5}.
			Float widthScalingFactor = layout.getWidthScalingFactor();
			if (widthScalingFactor != null && !widthScalingFactor.equals(1.0f)) {
				squeezeParams.put("widthScalingFactor", widthScalingFactor);
			}
			Float heightScalingFactor = layout.getHeightScalingFactor();
			if (heightScalingFactor != null && !heightScalingFactor.equals(1.0f)) {
				squeezeParams.put("heightScalingFactor", heightScalingFactor);
			}
			Float minAspectRatio = layout.getMinAspectRatio();
			if (minAspectRatio != null && !minAspectRatio.equals(0.0f)) {
				squeezeParams.put("minAspectRatio", minAspectRatio);
			}
			Float maxAspectRatio = layout.getMaxAspectRatio();
			if (maxAspectRatio != null && !maxAspectRatio.equals(Float.MAX_VALUE)) {
				squeezeParams.put("maxAspectRatio", maxAspectRatio);
			}
			Integer maxWidth = layout.getMaxWidth();
			if (maxWidth != null && !maxWidth.equals(Integer.MAX_VALUE)) {
				squeezeParams.put("maxWidth", maxWidth);
			}
			Integer maxHeight = layout.getMaxHeight();
			if (maxHeight != null && !maxHeight.equals(Integer.MAX_VALUE)) {
				squeezeParams.put("maxHeight", maxHeight);
			}
			// params is always present, even as an empty object.
			result.put("params", squeezeParams);
			result.put("margins", marginsToJson(layout.getLayoutConstraints()));
			result.put("component", layout.getComponent().accept(this));
			return result;
			
		} catch (JSONException ex) {
			throw new JsonRuntimeException(ex);
		}
	}

	/**
	 * The control is referenced only by id; its body is written by ConfigJsonWriter's control
	 * visitor.
	 */
	private static JSONObject controlToJson(ControlElementComponent layout) {
		try {
			JSONObject controlObject = new JSONObject();
			controlObject.put("type", "control");
			controlObject.put("controlId", layout.getControlConfig().getId());
			LocalizedString label = layout.getLabel();
			// getLabel must return non-null here, since isEmpty is called without a null check. An
			// empty label is left out.
			if (!label.isEmpty()) {
				controlObject.put("label", JsonUtil.toJson(label));
			}
			return controlObject;
			
		} catch (JSONException ex) {
			throw new JsonRuntimeException(ex);
		}
	}

	// Returns null when all margins are zero.
	private static JSONObject marginsToJson(LayoutConstraints constraints) throws JSONException {
		// Null margins count as zero. Example: top 4, right 0, bottom null and left 8 give
		// {"top":4,"left":8}. Callers put a null result, which drops their "margins" key.
		JSONObject margins = new JSONObject();
		Integer marginTop = constraints.getMarginTop();
		if (marginTop != null && !marginTop.equals(0)) {
			margins.put("top", marginTop);
		}
		Integer marginRight = constraints.getMarginRight();
		if (marginRight != null && !marginRight.equals(0)) {
			margins.put("right", marginRight);
		}
		Integer marginBottom = constraints.getMarginBottom();
		if (marginBottom != null && !marginBottom.equals(0)) {
			margins.put("bottom", marginBottom);
		}
		Integer marginLeft = constraints.getMarginLeft();
		if (marginLeft != null && !marginLeft.equals(0)) {
			margins.put("left", marginLeft);
		}
		if (margins.length() == 0) {
			return null;
		}
		return margins;
	}
}
