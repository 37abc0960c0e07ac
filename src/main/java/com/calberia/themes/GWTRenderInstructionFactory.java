/*
 * Turns theme XML elements into render-instruction objects. createFromNode reads the element's tag
 * name and passes the node, together with the owning ThemeImpl, to one private builder per
 * supported tag. Each builder constructs its instruction with the parent theme. It then reads
 * attributes by fixed names and wraps each raw string in an expression object (numeric, string,
 * color, font or image) before handing it to a setter, so interpreting the values is left to those
 * types and to the instruction. No state is kept between calls, each recognized tag yields a new
 * instance, and unrecognized tags yield null instead of an exception.
 */
package com.calberia.themes;

import com.calberia.themes.instructions.Arc;
import com.calberia.themes.instructions.BeginPath;
import com.calberia.themes.instructions.ColorStop;
import com.calberia.themes.instructions.CubicCurveTo;
import com.calberia.themes.instructions.Decision;
import com.calberia.themes.instructions.DrawImage;
import com.calberia.themes.instructions.DrawText;
import com.calberia.themes.instructions.Else;
import com.calberia.themes.instructions.Fill;
import com.calberia.themes.instructions.FillRect;
import com.calberia.themes.instructions.FillStyle;
import com.calberia.themes.instructions.For;
import com.calberia.themes.instructions.Gradient;
import com.calberia.themes.instructions.HorizontalGradientLine;
import com.calberia.themes.instructions.If;
import com.calberia.themes.instructions.LineStyle;
import com.calberia.themes.instructions.LineTo;
import com.calberia.themes.instructions.LineWidth;
import com.calberia.themes.instructions.MoveTo;
import com.calberia.themes.instructions.QuadraticCurveTo;
import com.calberia.themes.instructions.Restore;
import com.calberia.themes.instructions.Rotate;
import com.calberia.themes.instructions.RoundedRect;
import com.calberia.themes.instructions.Save;
import com.calberia.themes.instructions.Scale;
import com.calberia.themes.instructions.Set;
import com.calberia.themes.instructions.Stamp;
import com.calberia.themes.instructions.Stroke;
import com.calberia.themes.instructions.StrokeRect;
import com.calberia.themes.instructions.StrokeStyle;
import com.calberia.themes.instructions.Translate;
import com.calberia.themes.instructions.VerticalGradientLine;
import com.calberia.themes.sri.RichImage;
import com.calberia.themes.sri.RichRectangle;
import com.calberia.themes.sri.ValueCircle;
import com.calberia.themes.sri.ValueDiamond;
import com.calberia.themes.sri.ValueSquare;
import com.calberia.themes.sri.ValueTriangle;
import com.calberia.util.XMLUtil;
import com.google.gwt.xml.client.Node;

/**
 * Simple tool class to create render-instructions from xml-nodes.
 */
public abstract class GWTRenderInstructionFactory {

    /**
     * Public string constant for callers to read; no method in this class refers to it.
     */
    public static final String Version = "1.0.5-null";

    /**
     * A second public string constant, also unused by the factory methods here.
     */
    public static final String BuildDate = "28.02.2013";

    /**
     * The constructor is private and throws, so even reflective instantiation fails. Together with
     * the abstract modifier, this leaves the static methods as the only way to use the class.
     */
    private GWTRenderInstructionFactory() {
        throw new UnsupportedOperationException("This is a tool class that must not be instantiated!");
    }

    /**
     * Dispatches on the element name with exact, case-sensitive comparisons, so "FillStyle" or
     * "fillstyle" does not match "fillStyle" and the call returns null. Branches are tested top to
     * bottom and stop at the first match; all tag literals are distinct, so reordering branches
     * changes no result. Callers must handle null for any other node, such as DOM text nodes,
     * whose name "#text" equals none of the literals.
     */
    public static RenderInstruction createFromNode(ThemeImpl parent, Node node) {
        // Stays null unless a branch assigns it, and that null is what callers get for an unknown
        // tag.
        RenderInstruction ret = null;
        // A null node throws NullPointerException here, before any branch runs.
        String tagName = node.getNodeName();
        // Putting the literal first makes the test false, rather than throwing, if getNodeName
        // returns null.
        if ("fillStyle".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createFillStyleFromNode(parent, node);

        } else if ("lineWidth".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createLineWidthFromNode(parent, node);

        } else if ("moveTo".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createMoveToFromNode(parent, node);

        } else if ("lineTo".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createLineToFromNode(parent, node);

        } else if ("fill".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createFillFromNode(parent, node);

        } else if ("fillRect".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createFillRectFromNode(parent, node);

        } else if ("strokeStyle".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createStrokeStyleFromNode(parent, node);

        } else if ("stroke".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createStrokeFromNode(parent, node);

        } else if ("strokeRect".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createStrokeRectFromNode(parent, node);

        } else if ("beginPath".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createBeginPathFromNode(parent, node);

        } else if ("drawImage".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createDrawImageFromNode(parent, node);

        } else if ("stamp".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createStampFromNode(parent, node);

        } else if ("roundedRect".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createRoundedRectFromNode(parent, node);

        } else if ("for".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createForFromNode(parent, node);

        } else if ("if".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createIfFromNode(parent, node);

        } else if ("arc".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createArcFromNode(parent, node);

        } else if ("set".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createSetFromNode(parent, node);

        } else if ("horizontalGradientLine".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createHorizontalGradientLineFromNode(parent, node);

        } else if ("verticalGradientLine".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createVerticalGradientLineFromNode(parent, node);

        } else if ("gradient".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createGradientFromNode(parent, node);

        } else if ("colorStop".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createColorStopFromNode(parent, node);

        } else if ("translate".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createTranslateFromNode(parent, node);

        } else if ("scale".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createScaleFromNode(parent, node);

        } else if ("rotate".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createRotateFromNode(parent, node);

        } else if ("drawText".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createDrawTextFromNode(parent, node);

        } else if ("save".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createSaveFromNode(parent, node);

        } else if ("restore".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createRestoreFromNode(parent, node);

        } else if ("decision".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createDecisionFromNode(parent, node);

        } else if ("else".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createElseFromNode(parent, node);

        } else if ("lineStyle".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createLineStyleFromNode(parent, node);

        } else if ("cubicCurveTo".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createCubicCurveToFromNode(parent, node);

        } else if ("quadraticCurveTo".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createQuadraticCurveToFromNode(parent, node);
        } else if ("valueCircle".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createValueCircleFromNode(parent, node);
        } else if ("valueTriangle".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createValueTriangleFromNode(parent, node);
        } else if ("valueSquare".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createValueSquareFromNode(parent, node);
        } else if ("valueDiamond".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createValueDiamondFromNode(parent, node);
        } else if ("richRectangle".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createRichRectangleFromNode(parent, node);
        } else if ("richImage".equals(tagName)) {
            ret = GWTRenderInstructionFactory.createRichImageFromNode(parent, node);
        }

        return ret;
    }

    /**
     * Reads "value" as a StringExpression, so whatever text StringExpression.create accepts is
     * passed to the instruction; FillStyle decides how the evaluated text is applied.
     */
    private static FillStyle createFillStyleFromNode(ThemeImpl parent, Node node) {
        FillStyle ret = new FillStyle(parent);
        ret.setFillStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "value")));
        return ret;
    }

    /**
     * Uses the same "value" attribute name as fillStyle but wraps it in a NumericExpression.
     */
    private static LineWidth createLineWidthFromNode(ThemeImpl parent, Node node) {
        LineWidth ret = new LineWidth(parent);
        ret.setLineWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "value")));
        return ret;
    }

    /**
     * MoveTo and LineTo are built by identical code apart from the class instantiated. Both read
     * only "x" and "y", so renaming an attribute in one leaves the other unchanged.
     */
    private static MoveTo createMoveToFromNode(ThemeImpl parent, Node node) {
        MoveTo ret = new MoveTo(parent);
        NumericExpression x = NumericExpression.create(XMLUtil.getAttributeValue(node, "x"));
        NumericExpression y = NumericExpression.create(XMLUtil.getAttributeValue(node, "y"));
        ret.setX(x);
        ret.setY(y);
        return ret;
    }

    private static LineTo createLineToFromNode(ThemeImpl parent, Node node) {
        LineTo ret = new LineTo(parent);
        NumericExpression x = NumericExpression.create(XMLUtil.getAttributeValue(node, "x"));
        NumericExpression y = NumericExpression.create(XMLUtil.getAttributeValue(node, "y"));
        ret.setX(x);
        ret.setY(y);
        return ret;
    }

    /**
     * Reads no attributes: the node argument is ignored and only the parent theme is passed on.
     * The builders for stroke, beginPath, save, restore, decision and else follow the same
     * pattern.
     */
    private static Fill createFillFromNode(ThemeImpl parent, Node node) {
        Fill ret = new Fill(parent);
        return ret;
    }

    /**
     * The rectangle comes from four independent numeric expressions. Nothing here relates width to
     * x or checks the sign, so a width of -10 is stored as given.
     */
    private static FillRect createFillRectFromNode(ThemeImpl parent, Node node) {
        FillRect ret = new FillRect(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        ret.setHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        return ret;
    }

    /**
     * Mirrors createFillStyleFromNode, reading "value" as a string expression, but targets
     * StrokeStyle.
     */
    private static StrokeStyle createStrokeStyleFromNode(ThemeImpl parent, Node node) {
        StrokeStyle ret = new StrokeStyle(parent);
        ret.setStrokeStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "value")));
        return ret;
    }

    private static Stroke createStrokeFromNode(ThemeImpl parent, Node node) {
        Stroke ret = new Stroke(parent);
        return ret;
    }

    /**
     * Uses the same four attribute names as fillRect, so one element's attributes can be reused by
     * changing only the tag.
     */
    private static StrokeRect createStrokeRectFromNode(ThemeImpl parent, Node node) {
        StrokeRect ret = new StrokeRect(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        ret.setHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        return ret;
    }

    /**
     * Bare instruction; any attributes on the beginPath tag are not consulted.
     */
    private static BeginPath createBeginPathFromNode(ThemeImpl parent, Node node) {
        BeginPath ret = new BeginPath(parent);
        return ret;
    }

    /**
     * Reads nine attributes: one image expression and eight numbers. The s-prefixed four and the
     * d-prefixed four go to separate setters, so sw=16 and dw=32 on the same tag stay distinct
     * values in DrawImage.
     */
    private static DrawImage createDrawImageFromNode(ThemeImpl parent, Node node) {
        DrawImage ret = new DrawImage(parent);
        ret.setImage(ImageExpression.create(XMLUtil.getAttributeValue(node, "image")));
        ret.setSx(NumericExpression.create(XMLUtil.getAttributeValue(node, "sx")));
        ret.setSy(NumericExpression.create(XMLUtil.getAttributeValue(node, "sy")));
        ret.setSw(NumericExpression.create(XMLUtil.getAttributeValue(node, "sw")));
        ret.setSh(NumericExpression.create(XMLUtil.getAttributeValue(node, "sh")));
        ret.setDx(NumericExpression.create(XMLUtil.getAttributeValue(node, "dx")));
        ret.setDy(NumericExpression.create(XMLUtil.getAttributeValue(node, "dy")));
        ret.setDw(NumericExpression.create(XMLUtil.getAttributeValue(node, "dw")));
        ret.setDh(NumericExpression.create(XMLUtil.getAttributeValue(node, "dh")));
        return ret;
    }

    /**
     * Reads two rectangles, inner and outer, each from four attributes with a matching prefix,
     * plus one radius shared by the instruction rather than one per rectangle.
     */
    private static Stamp createStampFromNode(ThemeImpl parent, Node node) {
        Stamp ret = new Stamp(parent);
        ret.setInnerX(NumericExpression.create(XMLUtil.getAttributeValue(node, "innerX")));
        ret.setInnerY(NumericExpression.create(XMLUtil.getAttributeValue(node, "innerY")));
        ret.setInnerWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "innerWidth")));
        ret.setInnerHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "innerHeight")));

        // The outer rectangle is read exactly like the inner one; no relation between the two,
        // such as containment, is checked here.
        ret.setOuterX(NumericExpression.create(XMLUtil.getAttributeValue(node, "outerX")));
        ret.setOuterY(NumericExpression.create(XMLUtil.getAttributeValue(node, "outerY")));
        ret.setOuterWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "outerWidth")));
        ret.setOuterHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "outerHeight")));

        ret.setRadius(NumericExpression.create(XMLUtil.getAttributeValue(node, "radius")));
        return ret;
    }

    /**
     * Same four rectangle attributes as fillRect, plus a numeric "radius".
     */
    private static RoundedRect createRoundedRectFromNode(ThemeImpl parent, Node node) {
        RoundedRect ret = new RoundedRect(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        ret.setHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        ret.setRadius(NumericExpression.create(XMLUtil.getAttributeValue(node, "radius")));
        return ret;
    }

    /**
     * The loop variable name is stored as the raw attribute string, while "from", "to" and "step"
     * go through NumericExpression.create. Only the bounds are expressions; the name is fixed text
     * taken straight from the XML.
     */
    private static For createForFromNode(ThemeImpl parent, Node node) {
        For ret = new For(parent);
        ret.setName(XMLUtil.getAttributeValue(node, "name"));
        ret.setFrom(NumericExpression.create(XMLUtil.getAttributeValue(node, "from")));
        ret.setTo(NumericExpression.create(XMLUtil.getAttributeValue(node, "to")));
        ret.setStep(NumericExpression.create(XMLUtil.getAttributeValue(node, "step")));
        return ret;
    }

    /**
     * The XML attribute "equals" is passed to setResult, so the attribute name and the setter name
     * differ. Both "test" and "equals" are wrapped as string expressions.
     */
    private static If createIfFromNode(ThemeImpl parent, Node node) {
        If ret = new If(parent);
        ret.setTest(StringExpression.create(XMLUtil.getAttributeValue(node, "test")));
        ret.setResult(StringExpression.create(XMLUtil.getAttributeValue(node, "equals")));
        return ret;
    }

    /**
     * Centre, radius and both angles are numeric expressions, but the direction flag is resolved
     * to a plain boolean at parse time.
     */
    private static Arc createArcFromNode(ThemeImpl parent, Node node) {
        Arc ret = new Arc(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setRadius(NumericExpression.create(XMLUtil.getAttributeValue(node, "radius")));
        ret.setStartAngle(NumericExpression.create(XMLUtil.getAttributeValue(node, "startAngle")));
        ret.setEndAngle(NumericExpression.create(XMLUtil.getAttributeValue(node, "endAngle")));
        // Boolean.parseBoolean returns true only for "true" in any letter case. "TRUE" gives true,
        // while "yes", "1", an empty string or null all give false, so a missing attribute means
        // clockwise.
        ret.setCounterClockwise(Boolean.parseBoolean(XMLUtil.getAttributeValue(node, "counterClockwise")));
        return ret;
    }

    /**
     * Unlike For, the variable name here is itself wrapped in a StringExpression. All four
     * attributes, including "sin" and "cos", are kept as string expressions rather than numeric
     * ones.
     */
    private static Set createSetFromNode(ThemeImpl parent, Node node) {
        Set ret = new Set(parent);
        ret.setName(StringExpression.create(XMLUtil.getAttributeValue(node, "name")));
        ret.setValue(StringExpression.create(XMLUtil.getAttributeValue(node, "value")));
        // The attributes "sin" and "cos" are routed to setSinVal and setCosVal.
        ret.setSinVal(StringExpression.create(XMLUtil.getAttributeValue(node, "sin")));
        ret.setCosVal(StringExpression.create(XMLUtil.getAttributeValue(node, "cos")));
        return ret;
    }

    /**
     * Reads a start point plus one extent, "width". The vertical variant below reads "height"
     * instead and has no width.
     */
    private static HorizontalGradientLine createHorizontalGradientLineFromNode(ThemeImpl parent, Node node) {
        HorizontalGradientLine ret = new HorizontalGradientLine(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        return ret;
    }

    /**
     * Mirror of the horizontal builder with "height" in place of "width".
     */
    private static VerticalGradientLine createVerticalGradientLineFromNode(ThemeImpl parent, Node node) {
        VerticalGradientLine ret = new VerticalGradientLine(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        return ret;
    }

    /**
     * The gradient "type" is a string expression; the geometry is two point-radius triples, (x0,
     * y0, r0) and (x1, y1, r1), all numeric. All six numbers are read whatever the type says.
     */
    private static Gradient createGradientFromNode(ThemeImpl parent, Node node) {
        Gradient ret = new Gradient(parent);
        ret.setType(StringExpression.create(XMLUtil.getAttributeValue(node, "type")));
        ret.setX0(NumericExpression.create(XMLUtil.getAttributeValue(node, "x0")));
        ret.setY0(NumericExpression.create(XMLUtil.getAttributeValue(node, "y0")));
        ret.setR0(NumericExpression.create(XMLUtil.getAttributeValue(node, "r0")));
        ret.setX1(NumericExpression.create(XMLUtil.getAttributeValue(node, "x1")));
        ret.setY1(NumericExpression.create(XMLUtil.getAttributeValue(node, "y1")));
        ret.setR1(NumericExpression.create(XMLUtil.getAttributeValue(node, "r1")));
        return ret;
    }

    /**
     * The stop position "at" is numeric and the color "value" is a string. No range check on "at"
     * is made here, so a value like 1.5 is passed on unchanged.
     */
    private static ColorStop createColorStopFromNode(ThemeImpl parent, Node node) {
        ColorStop ret = new ColorStop(parent);
        ret.setAt(NumericExpression.create(XMLUtil.getAttributeValue(node, "at")));
        ret.setValue(StringExpression.create(XMLUtil.getAttributeValue(node, "value")));
        return ret;
    }

    /**
     * Translate and Scale are built by identical code reading "x" and "y"; only the instruction
     * class differs.
     */
    private static Translate createTranslateFromNode(ThemeImpl parent, Node node) {
        Translate ret = new Translate(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        return ret;
    }

    private static Scale createScaleFromNode(ThemeImpl parent, Node node) {
        Scale ret = new Scale(parent);
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        return ret;
    }

    /**
     * Rotate reads its single amount from "value", like lineWidth, not from a named angle
     * attribute.
     */
    private static Rotate createRotateFromNode(ThemeImpl parent, Node node) {
        Rotate ret = new Rotate(parent);
        ret.setValue(NumericExpression.create(XMLUtil.getAttributeValue(node, "value")));
        return ret;
    }

    /**
     * Reads thirteen attributes. Only "font" uses FontExpression, and position and box are
     * numeric. The other seven ("size", "mode", "halign", "valign", "underlined", "reliefColor",
     * "reliefDir") are string expressions, so a size such as "12" or a flag such as "true" reaches
     * DrawText as text, not as a number or boolean.
     */
    private static DrawText createDrawTextFromNode(ThemeImpl parent, Node node) {
        DrawText ret = new DrawText(parent);
        ret.setFont(FontExpression.create(XMLUtil.getAttributeValue(node, "font")));
        ret.setText(StringExpression.create(XMLUtil.getAttributeValue(node, "text")));
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidth(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        ret.setHeight(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        // Unlike the value shapes below, where "size" is numeric, the text size is wrapped as a
        // StringExpression.
        ret.setSize(StringExpression.create(XMLUtil.getAttributeValue(node, "size")));
        ret.setMode(StringExpression.create(XMLUtil.getAttributeValue(node, "mode")));
        ret.setHalign(StringExpression.create(XMLUtil.getAttributeValue(node, "halign")));
        ret.setValign(StringExpression.create(XMLUtil.getAttributeValue(node, "valign")));
        ret.setUnderlined(StringExpression.create(XMLUtil.getAttributeValue(node, "underlined")));
        ret.setReliefColor(StringExpression.create(XMLUtil.getAttributeValue(node, "reliefColor")));
        ret.setReliefDir(StringExpression.create(XMLUtil.getAttributeValue(node, "reliefDir")));
        return ret;
    }

    /**
     * Save and Restore take no attributes; the node is ignored.
     */
    private static Save createSaveFromNode(ThemeImpl parent, Node node) {
        Save ret = new Save(parent);
        return ret;
    }

    private static Restore createRestoreFromNode(ThemeImpl parent, Node node) {
        Restore ret = new Restore(parent);
        return ret;
    }

    /**
     * Decision and Else are created bare from the parent. No attribute of either tag is read here,
     * and nothing here links an else element to a preceding decision or if.
     */
    private static Decision createDecisionFromNode(ThemeImpl parent, Node node) {
        Decision ret = new Decision(parent);
        return ret;
    }

    private static Else createElseFromNode(ThemeImpl parent, Node node) {
        Else ret = new Else(parent);
        return ret;
    }

    /**
     * "join" and "cap" are string expressions and "miterLimit" is numeric; all three are read even
     * when the tag omits some of them.
     */
    private static LineStyle createLineStyleFromNode(ThemeImpl parent, Node node) {
        LineStyle ret = new LineStyle(parent);
        ret.setJoin(StringExpression.create(XMLUtil.getAttributeValue(node, "join")));
        ret.setMiterLimit(NumericExpression.create(XMLUtil.getAttributeValue(node, "miterLimit")));
        ret.setCap(StringExpression.create(XMLUtil.getAttributeValue(node, "cap")));
        return ret;
    }

    /**
     * Reads two control points, (cp1x, cp1y) and (cp2x, cp2y), then the end point (x, y), all as
     * numeric expressions.
     */
    private static CubicCurveTo createCubicCurveToFromNode(ThemeImpl parent, Node node) {
        CubicCurveTo ret = new CubicCurveTo(parent);
        ret.setCp1x(NumericExpression.create(XMLUtil.getAttributeValue(node, "cp1x")));
        ret.setCp1y(NumericExpression.create(XMLUtil.getAttributeValue(node, "cp1y")));
        ret.setCp2x(NumericExpression.create(XMLUtil.getAttributeValue(node, "cp2x")));
        ret.setCp2y(NumericExpression.create(XMLUtil.getAttributeValue(node, "cp2y")));
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        return ret;
    }

    /**
     * Reads a single control point (cpx, cpy) and the end point (x, y).
     */
    private static QuadraticCurveTo createQuadraticCurveToFromNode(ThemeImpl parent, Node node) {
        QuadraticCurveTo ret = new QuadraticCurveTo(parent);
        ret.setCpx(NumericExpression.create(XMLUtil.getAttributeValue(node, "cpx")));
        ret.setCpy(NumericExpression.create(XMLUtil.getAttributeValue(node, "cpy")));
        ret.setX(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setY(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        return ret;
    }

    /**
     * Shares "style", "size" and "shadow" with the other value shapes. Only the circle also reads
     * "donutSize" (numeric) and "donutColor" (string).
     */
    private static ValueCircle createValueCircleFromNode(ThemeImpl parent, Node node) {
        ValueCircle ret = new ValueCircle(parent);
        ret.setStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "style")));
        ret.setSize(NumericExpression.create(XMLUtil.getAttributeValue(node, "size")));
        ret.setShadow(StringExpression.create(XMLUtil.getAttributeValue(node, "shadow")));
        ret.setDonutSize(NumericExpression.create(XMLUtil.getAttributeValue(node, "donutSize")));
        ret.setDonutColor(StringExpression.create(XMLUtil.getAttributeValue(node, "donutColor")));
        return ret;
    }

    /**
     * Adds a numeric "angle" to the shared style, size and shadow attributes; the triangle is the
     * only value shape that reads an angle.
     */
    private static ValueTriangle createValueTriangleFromNode(ThemeImpl parent, Node node) {
        ValueTriangle ret = new ValueTriangle(parent);
        ret.setStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "style")));
        ret.setSize(NumericExpression.create(XMLUtil.getAttributeValue(node, "size")));
        ret.setAngle(NumericExpression.create(XMLUtil.getAttributeValue(node, "angle")));
        ret.setShadow(StringExpression.create(XMLUtil.getAttributeValue(node, "shadow")));
        return ret;
    }

    /**
     * ValueSquare and ValueDiamond read exactly the same three attributes, so the two tags differ
     * only in the class built.
     */
    private static ValueSquare createValueSquareFromNode(ThemeImpl parent, Node node) {
        ValueSquare ret = new ValueSquare(parent);
        ret.setStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "style")));
        ret.setSize(NumericExpression.create(XMLUtil.getAttributeValue(node, "size")));
        ret.setShadow(StringExpression.create(XMLUtil.getAttributeValue(node, "shadow")));
        return ret;
    }

    private static ValueDiamond createValueDiamondFromNode(ThemeImpl parent, Node node) {
        ValueDiamond ret = new ValueDiamond(parent);
        ret.setStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "style")));
        ret.setSize(NumericExpression.create(XMLUtil.getAttributeValue(node, "size")));
        ret.setShadow(StringExpression.create(XMLUtil.getAttributeValue(node, "shadow")));
        return ret;
    }

    /**
     * Declared to return RenderInstruction rather than RichRectangle. It reads nineteen attributes
     * whose names are all lowercase, unlike the camelCase names elsewhere. XML attribute names are
     * case-sensitive, so "paddingTop" on this tag would not be found. Three color attributes use
     * ColorExpression and the image comes from "imageurl".
     */
    private static RenderInstruction createRichRectangleFromNode(ThemeImpl parent, Node node) {
        RichRectangle ret = new RichRectangle(parent);
        ret.setStyle(StringExpression.create(XMLUtil.getAttributeValue(node, "style")));
        ret.setPaddingTopExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "paddingtop")));
        ret.setPaddingRightExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "paddingright")));
        ret.setPaddingBottomExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "paddingbottom")));
        ret.setPaddingLeftExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "paddingleft")));
        // The combined "padding" is read in addition to the four per-side values. Both are stored,
        // and any precedence between them is left to RichRectangle.
        ret.setPaddingExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "padding")));
        // "color", "shadowcolor" and "bordercolor" go through ColorExpression instead of the
        // StringExpression used for style colors on other tags.
        ret.setColorExpression(ColorExpression.create(XMLUtil.getAttributeValue(node, "color")));
        ret.setBorderRoundnessExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "borderroundness")));
        ret.setShadowColorExpression(ColorExpression.create(XMLUtil.getAttributeValue(node, "shadowcolor")));
        ret.setShadowSizeExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "shadowsize")));
        ret.setBorderWidthExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "borderwidth")));
        ret.setBorderColorExpression(ColorExpression.create(XMLUtil.getAttributeValue(node, "bordercolor")));
        ret.setBorderStyleExpression(StringExpression.create(XMLUtil.getAttributeValue(node, "borderstyle")));
        ret.setxExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setyExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidthExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        ret.setHeightExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        ret.setGlossyEffectExpression(StringExpression.create(XMLUtil.getAttributeValue(node, "glossyeffect")));
        // The image is taken from "imageurl", not from "image" as in drawImage.
        ret.setImageExpression(ImageExpression.create(XMLUtil.getAttributeValue(node, "imageurl")));
        return ret;
    }

    /**
     * Reads eight attributes with the same lowercase naming as richRectangle. Only top and left
     * padding are read; "position" is a string expression.
     */
    private static RenderInstruction createRichImageFromNode(ThemeImpl parent, Node node) {

        RichImage ret = new RichImage(parent);
        ret.setImageExpression(ImageExpression.create(XMLUtil.getAttributeValue(node, "imageurl")));
        ret.setxExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "x")));
        ret.setyExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "y")));
        ret.setWidthExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "width")));
        // The "height" attribute is passed to setHeigthExpression, the setter name RichImage
        // exposes.
        ret.setHeigthExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "height")));
        ret.setPaddingTopExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "paddingtop")));
        ret.setPaddingLeftExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "paddingleft")));
        ret.setPositionExpression(StringExpression.create(XMLUtil.getAttributeValue(node, "position")));
        return ret;
    }

}
