package com.calberia.themes.instructions;

import com.calberia.canvas.Canvas;
import com.calberia.charts.AbstractChart;
import com.calberia.context.ElementImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.ThemeImpl;

import java.util.List;
import java.util.Map;

public class Decision extends RenderInstruction {
	
	public static final String Version = "1.0.5-null";

	public static final String BuildDate = "28.02.2013";

	public Decision(ThemeImpl theme) {
		super(theme);
	}

	/**
	 * Runs at most one branch. This is the first If child that reports it applied, or else the
	 * first Else child. Other child types are never executed.
	 */
	@Override
	public boolean executeOn(Map<String, String> context, ElementImpl e, AbstractChart c, Canvas canvas) {
		boolean conditionsFulfilled = false;
		List<RenderInstruction> children = this.getChildren();

		if (children == null || children.size() == 0) {
			// if there are no child instructions there is nothing to be rendered
			return true;
		}

		// at first see if there are any If instructions and if they apply
		for (RenderInstruction child : children) {
			// Ifs are tried in child order, so a later If is reached only when every earlier one
			// returned false.
			if (child instanceof If) {
				If ifi = (If) child;

				// execute the If instruction and in case it returns true no other instruction can also execute
				if (ifi.executeOn(context, e, c, canvas)) {
					// the if is applied -> all other If instructions must not be evaluated and a present else instruction must be skipped
					conditionsFulfilled = true;

					break;
				}
			}
		}

		if (!conditionsFulfilled) {
			// if no if instruction was applied try to find and evaluate an else instruction
			for (RenderInstruction ri : children) {
				// Only the first Else child runs, and only when no If applied. Its return value is
				// ignored.
				if (ri instanceof Else) {
					// execute the else instruction
					ri.executeOn(context, e, c, canvas);

					break;
				}
			}
		}
		
		// Returns true whichever branch ran, including when none did.
		return true;
	}

	@Override
	public boolean isSupportingChildren() {
		return true;
	}
}
