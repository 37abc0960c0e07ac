/*
 * Loads chart display settings (themes, palettes, color schemes and theme partials) from XML
 * resources fetched through a resource repository, and hands the built settings objects to
 * callbacks. create() first checks a per-URL document cache. On a miss it registers the callback
 * in a per-chart, per-URL waiting list and requests the text, so later requests for a URL that is
 * still loading queue up behind the first one. When the text arrives it is parsed and cached, and
 * every queued callback receives the result; on failure they receive a built-in fallback chosen
 * from the URL text. parse() dispatches on the root element to one of four parsers, which walk
 * child nodes into properties, spawns, chart options and render instructions. Two per-chart maps
 * hold the loading state that the is...Loaded methods query.
 */
package com.calberia.util;

import com.calberia.charts.AbstractChart;
import com.calberia.charts.ChartException;
import com.calberia.charts.ColorAttribute;
import com.calberia.charts.DisplaySettings;
import com.calberia.charts.Font;
import com.calberia.charts.StyleAttribute;
import com.calberia.charts.Theme;
import com.calberia.charts.styles.ChartType;
import com.calberia.layout.ResourceCallback;
import com.calberia.themes.AbstractThemeImpl;
import com.calberia.themes.ColorSchemeImpl;
import com.calberia.themes.GWTRenderInstructionFactory;
import com.calberia.themes.Layer;
import com.calberia.themes.NumericExpression;
import com.calberia.themes.PaletteImpl;
import com.calberia.themes.RenderInstruction;
import com.calberia.themes.RenderInstructionList;
import com.calberia.themes.ThemeColorImpl;
import com.calberia.themes.ThemeImpl;
import com.calberia.themes.ThemePartialImpl;
import com.calberia.themes.ThemeProperty;
import com.calberia.themes.ThemePropertyType;
import com.calberia.themes.builtin.BuiltInDisplaySettingsFactory;
import com.calberia.themes.chartoptions.ChartOption;
import com.calberia.themes.properties.ColorThemeProperty;
import com.calberia.themes.properties.StringThemeProperty;
import com.calberia.themes.properties.StyleThemeProperty;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;
import com.google.gwt.xml.client.impl.DOMParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class GWTThemeFactory extends AbstractThemeFactory
{
	public final static String Version = "1.0.5-null";
	public final static String BuildDate = "28.02.2013";
	
  private final static Logger logger = AbstractLoggerFactory.get().create(GWTThemeFactory.class);
  /**
   * Per chart, the URLs of all resources currently loading. addAllResourceLoading keeps the list
   * free of exact duplicates, and removeAllResourceLoading matches entries by substring in either
   * direction.
   */
  private HashMap<AbstractChart, ArrayList<String>> allResourcesLoading = new HashMap<AbstractChart, ArrayList<String>>(); 
  /**
   * Chart to URL to the callbacks waiting for that URL. An entry exists from the first uncached
   * create() for the pair until fireEvents removes it. While it exists, further create() calls for
   * the same chart and URL are queued instead of issuing a second request.
   */
  private HashMap<AbstractChart, HashMap<String, ArrayList<ResourceCallback<DisplaySettings>>>> necessaryResourcesLoading; 
  /**
   * Parsed documents keyed by URL and shared by all charts. A hit does not reuse built settings:
   * parse runs again on every request, so the result is built against the calling chart.
   */
  private final Map<String, Document> documentCache;
  private final ResourceRepository resourceRepository;
  
  public GWTThemeFactory(ResourceRepository resourceRepository)
  {
    this.resourceRepository = resourceRepository;
    this.documentCache = new HashMap<String, Document>();
    this.necessaryResourcesLoading = new HashMap<AbstractChart, HashMap<String, ArrayList<ResourceCallback<DisplaySettings>>>>();
  }
  
  /**
   * Only the parsed documents are dropped. Both loading maps are untouched, so requests already in
   * flight still deliver to their queued callbacks.
   */
  public void clearCache()
  {
    this.documentCache.clear();
  }

  /**
   * The type attribute must name a ThemePropertyType constant, ignoring case. An unknown name
   * makes valueOf throw IllegalArgumentException, and a missing one throws NullPointerException at
   * toUpperCase. parseVariableNode catches both and skips the node. The style map stays empty for
   * every type except STYLE, and parseProperty receives the raw value and chartType texts.
   */
  @SuppressWarnings("rawtypes")
  private ThemeProperty convertVariableNodeToProperty(Node node, AbstractChart chart)
  {
    String name = XMLUtil.getAttributeValue(node, "name");
    String strType = XMLUtil.getAttributeValue(node, "type");
    String strvalue = XMLUtil.getAttributeValue(node,"value");
    String chartType =XMLUtil.getAttributeValue(node,"chartType");
    ThemePropertyType type = ThemePropertyType.valueOf(strType.toUpperCase());

    HashMap<String, String> l_value = new HashMap<String, String>();

    // Each child element becomes one entry keyed by its lowercased tag, e.g. <Padding>4</Padding>
    // gives "padding" -> "4". A later child with the same lowercased tag overwrites an earlier
    // one.
    if (type == ThemePropertyType.STYLE)  //e.g. Padding, Margin, 
    {
      int anzElements = node.getChildNodes().getLength();
      for (int i = 0; i < anzElements; i++)
      {
          Node subnode = node.getChildNodes().item(i);
          // Children without a first child, such as bare text between elements or empty elements,
          // fail the null check and add nothing.
          if ((Node.TEXT_NODE != node.getNodeType())&&(subnode.getFirstChild()!=null))
          {
              l_value.put(subnode.getNodeName().toLowerCase(), subnode.getFirstChild().getNodeValue());
          }
      }

    }
    
    return parseProperty(chart, type, name, strvalue, chartType, l_value);
  }
  
  
  /**
   * Builds one color property and adds it to the given settings. The start value comes from the
   * "value" text when present; otherwise it is a fresh color whose channels are set by child
   * elements. Inheritance is looked up only among properties already added to the same settings,
   * so document order matters. A color inheriting from one declared earlier resolves here; one
   * inheriting from a later declaration gets a late-inheritance marker instead.
   */
  private void addColorVariableFromNode(AbstractChart chart, DisplaySettings theme, Node node)
  {
      String name = XMLUtil.getAttributeValue(node, "name");
      String strType = XMLUtil.getAttributeValue(node, "type");
      String chartType =XMLUtil.getAttributeValue(node,"chartType");
      
      String strvalue = XMLUtil.getAttributeValue(node,"value");

      ThemePropertyType type = ThemePropertyType.valueOf(strType.toUpperCase());

      ThemeProperty l_prop = null;
      
      if (type == ThemePropertyType.COLOR)
      {
    	  ThemeColorImpl l_valuecolor = new ThemeColorImpl();
          if (strvalue != null)			// If colors are given as hex string color, we parse it 
          {
        	  l_valuecolor = ThemeColorImpl.fromString(strvalue);
          }
          
          // The name is set after fromString because fromString returns a new color object that
          // carries no name of its own.
          l_valuecolor.setName(name);
          String inherits_from = XMLUtil.getAttributeValue(node, "inherits");
          if (inherits_from == null)
          {
        	  l_prop = new ColorThemeProperty(l_valuecolor);
          }
          else	// we need to inherit something...
          {
        	  // When present, chartType must name a ChartType constant, ignoring case, or valueOf
        	  // throws. A null chart type is passed on to getProperty unchanged.
        	  ChartType l_chartType  = (chartType==null?null:ChartType.valueOf(chartType.toUpperCase()));
        	  
        	  ThemeProperty l_inheritfrom = theme.getProperty(l_chartType, inherits_from);
        	  
        	  if (l_inheritfrom == null)
        	  {
        		  // We need to remember this color, for later inheritance...
        		  l_prop = new ColorThemeProperty(name);
        		  ((ColorThemeProperty)l_prop).setLateInheritanceFrom(inherits_from);
        	  }
        	  else
        	  {
       			  // Inheriting from a non-color property throws. parseVariableNode catches this
       			  // per node. On the palette and color scheme path nothing catches it before the
       			  // load callback, whose handler then delivers the fallback for the URL.
       			  if (!ThemePropertyType.COLOR.equals(l_inheritfrom.getType()))
    				  throw new IllegalArgumentException("Could not inherit ThemeColor \""+inherits_from+"\" for color \""+name+"\", not a ColorThemeProperty!");
        		  
       			  l_prop = new ColorThemeProperty(name, l_inheritfrom);
       			  // The color edited by the child elements below becomes the inherited property's
       			  // internal value, so child attributes override the inherited channels. The color
       			  // parsed from "value" is replaced in this branch.
       			  l_valuecolor = (ThemeColorImpl)((ColorThemeProperty)l_prop).getInternalValue();
        	  }
          }
        
          // Every element child is applied in order, so a channel set by an earlier child is
          // overwritten by a later one that names the same channel.
          int anzElements = node.getChildNodes().getLength();
          
          for (int i = 0; i < anzElements; i++)
          {
              Node subnode = node.getChildNodes().item(i);
              if (subnode.getNodeType() == Node.ELEMENT_NODE)
              {
            	  convertColorNode(subnode, l_valuecolor);
            	  
            	  // In case no name was given, use the property name...
            	  if (l_valuecolor.getName() == null) l_valuecolor.setName(l_prop.getName());
              }
          }
      
      }
      
      theme.addProperty(l_prop);
  }
  
  /**
   * Copies the name and any channel attributes present on the node into the color and leaves
   * absent ones unchanged. Red, green and blue parse as int and alpha as double; non-numeric text
   * throws NumberFormatException. For example, red="255" alpha="0.5" changes only those two
   * channels.
   */
  private void convertColorNode(Node node, ThemeColorImpl l_value)
  {

    NamedNodeMap xmlAttributes = node.getAttributes();
    Node parsedItem = xmlAttributes.getNamedItem("name");
    Node red = xmlAttributes.getNamedItem(ColorAttribute.RED.getXmlVersion());
    Node green = xmlAttributes.getNamedItem(ColorAttribute.GREEN.getXmlVersion());
    Node blue = xmlAttributes.getNamedItem(ColorAttribute.BLUE.getXmlVersion());
    Node alpha = xmlAttributes.getNamedItem(ColorAttribute.ALPHA.getXmlVersion());


    if (parsedItem != null)
    {
    	l_value.setName(parsedItem.getNodeValue());
    }
    if (red != null)
    {
    	l_value.setRedValue(Integer.parseInt(red.getNodeValue()));
    }

    if (green != null)
    {
    	l_value.setGreenValue(Integer.parseInt(green.getNodeValue()));
    }

    if (blue != null)
    {
    	l_value.setBlueValue(Integer.parseInt(blue.getNodeValue()));
    }

    if (alpha != null)
    {
    	l_value.setAlphaValue(Double.parseDouble(alpha.getNodeValue()));
    }
    
 
  }

  /**
   * Builds the list for one instruction node and registers it under the element named by "for".
   * The layer attribute must be present and name a Layer constant, ignoring case; otherwise the
   * exception propagates, because parseRenderInstructionListNode does not catch it.
   */
  private void addRenderInstructionFromNode(ThemeImpl theme, Node node)
  {
    RenderInstructionList list = new RenderInstructionList();

    String element = XMLUtil.getAttributeValue(node, "for");
    list.setZExpression(NumericExpression.create(XMLUtil.getAttributeValue(node, "zIndex")));
    list.setLayer(Layer.valueOf(XMLUtil.getAttributeValue(node, "layer").toUpperCase()));

    // A null parent instruction makes the top-level children go straight into the list.
    addRenderInstructionToList(list, node, theme, null);
	theme.addRenderInstruction(element, list);
  }

  /**
   * Walks child elements recursively, turning each into an instruction through
   * GWTRenderInstructionFactory. A null result is dropped along with its whole subtree. A result
   * is attached to the parent instruction when one is given, otherwise to the list. If the result
   * supports children, its own child elements are walked with it as the parent. For example,
   * <group><rect/></group> puts group in the list and rect under group, when group supports
   * children.
   */
  private void addRenderInstructionToList(RenderInstructionList list, Node node, ThemeImpl theme, RenderInstruction instruction)
  {
    NodeList renderInstructions = node.getChildNodes();
    int l = renderInstructions.getLength();
    for (int i=0; i<l; i++)
    {
      Node child = renderInstructions.item(i);
      
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        RenderInstruction childInstruction = GWTRenderInstructionFactory.createFromNode(theme, child);
        
        if (childInstruction != null)
        {
          if (instruction != null)
          {
            instruction.addChild(childInstruction);
          }
          else
          {
            list.addRenderInstruction(childInstruction);
          }
          
          if (childInstruction.isSupportingChildren())
          {
            this.addRenderInstructionToList(list, child, theme, childInstruction);
          }
        }
      }
    }
  }

  /**
   * There are three paths. A null URL delivers the built-in default theme at once; if that theme
   * fails to build, the error is only logged and onReceive is not called. A cached URL is parsed
   * again and delivered at once. Otherwise the load is asynchronous and coalesced per chart and
   * URL pair, so two charts asking for the same URL issue two requests.
   */
  @Override
  public void create(final AbstractChart chart, final String themeUrl, final ResourceCallback<DisplaySettings> onReceive)
  {
    if (themeUrl == null)
    {
      logger.info("No theme set, loading default theme...");
      try { onReceive.onReceive(this.getDefaultTheme(chart)); }
      catch (ChartException ce) { logger.error("Theme FUBAR error: Failed to parse default theme. " + ce.getMessage());
      }
    }
    else
    {
      Document doc = this.documentCache.get(themeUrl);
  
      if (doc == null) // theme not found in cache
      {
    	  // Theme is not in cache, we need to load it...
		if (necessaryResourcesLoading.containsKey(chart)
			&& necessaryResourcesLoading.get(chart).containsKey(themeUrl))
    	{
    	  // another resource was already requested and is still loading...
    	  necessaryResourcesLoading.get(chart).get(themeUrl).add(onReceive);
    	  
    	  // The callback is now queued; fireEvents of the request already in flight will call it.
    	  logger.info("Resource " + themeUrl + " is already requested, waiting for it to be loaded.");
    	}
        else
    	{
    	  // resource not yet requested
          this.addNecessaryResourcesLoading(chart, themeUrl, onReceive);
          logger.trace("Added "+themeUrl+" to resourcesLoading");
          
          // The callback was registered before this request. If the repository answers
          // synchronously, fireEvents still finds the callback there and calls it.
          this.resourceRepository.getResource(themeUrl, new ResourceCallback<String>()
          {
			// Both loading entries are removed before any callback runs. A callback that calls
			// create() again for this URL then takes the cache or starts a new request, instead of
			// queueing on the finished one. All waiting callbacks receive the same settings
			// object, in registration order.
			private void fireEvents(String themeUrl2, DisplaySettings theme) 
			{
				/**
				 * Removes the resource from the loading lists and informs all callbacks
				 * registered to listen for it.
				 */
				GWTThemeFactory.this.removeAllResourceLoading(chart, themeUrl2);
				ArrayList<ResourceCallback<DisplaySettings>> waitingCallbacks = GWTThemeFactory.this.removeNecessaryResourcesLoading(chart, themeUrl2); 
		    	if (waitingCallbacks==null)
		    		GWTThemeFactory.logger.error("No event registered to listen for "+themeUrl2);
		    	else
		    	{
			        for( ResourceCallback<DisplaySettings> cb : waitingCallbacks)
			          cb.onReceive(theme);
		    	}
	        }
	
          	@Override
          	public void onReceive(String themefile)
          	{
          		try
      			{
          			// Only the first requester's callback reaches parse here, so a color scheme
          			// reported during parsing goes to it and not to callbacks queued later. An
          			// unrecognised root yields null; the onLoad call below then throws and is
          			// routed to onError like a download failure.
          			DisplaySettings theme = GWTThemeFactory.this.createDisplaySettingsFromString(themeUrl, themefile, chart, onReceive);

    	        	theme.onLoad(onReceive);
    	        	
    	        	fireEvents(themeUrl, theme);
      			}
        		catch (Exception e)
        		{
      				// Any exception, including ChartException from parsing, is routed to the
      				// fallback, so the waiting callbacks are still answered.
      				onError(e);
      			}
    	    }
      	
          	@Override
          	public <M extends Throwable> void onError(M t)
          	{
          		// A message containing the restricted-URI wording is logged as "File not found". A
          		// null message is logged as null.
          		String msg = t.getMessage();
          		if (msg!=null)
          		{
          			if (msg.contains("Access to restricted URI denied"))
          				msg = "File not found";
          		}
          		GWTThemeFactory.logger.error("Error parsing "+themeUrl+". Error message: "+msg);
				
				DisplaySettings theme;
				// If building a built-in fallback throws ChartException, the error is only logged.
				// The URL then stays registered, and its waiting callbacks are not called.
				try {
						// The fallback is chosen from the URL text, and the checks run in this
						// order. A URL containing both "colorscheme" and "theme" gets the color
						// scheme fallback. fireEvents drops the URL from the loading lists, so a
						// later create() for it issues a fresh request, and hands the fallback to
						// the callbacks waiting for the URL, as for a loaded file.
						if (themeUrl.contains("color_scheme") || themeUrl.contains("colorscheme"))
						{
							GWTThemeFactory.logger.error("Could not load ColorScheme "+themeUrl+". Using built-in default color scheme instead.");
    						theme = BuiltInDisplaySettingsFactory.create("color_scheme_green.xml");
							fireEvents(themeUrl, theme);
						}
						else if (themeUrl.contains("palette"))
						{
							GWTThemeFactory.logger.error("Could not load Palette "+themeUrl+". Using built-in default palette instead.");
    						theme = BuiltInDisplaySettingsFactory.create("palette_css.xml");
							fireEvents(themeUrl, theme);
						}
						else if (themeUrl.contains("theme"))
						{
							GWTThemeFactory.logger.error("Could not load Theme " +themeUrl+". Using built-in default theme instead.");
							
							theme = GWTThemeFactory.this.getDefaultTheme(chart);
							// As for a loaded theme, the chart's preferred color scheme, or else the
							// default theme's own, is reported to onReceive before the theme.
							theme.onLoad(onReceive);
							fireEvents(themeUrl, theme);
						}
						else
							fireEvents(themeUrl, chart.getTheme());
				}
				catch (ChartException ce) { GWTThemeFactory.logger.error("Error parsing default display settings: "+ce.getMessage()); }
          	}
          });
        }
      }
      else if (onReceive != null)
      {
        // Runs only when a callback is given; with a null onReceive, a cached URL does nothing.
        logger.trace("Parsing display settings from " + themeUrl);
        DisplaySettings displaySettings = this.parse(chart, doc, onReceive);
        if (displaySettings == null)
        {
          // Root not recognized: request the URL again so the usual fallback is delivered.
          this.documentCache.remove(themeUrl);
          // The cache entry is removed first, so this call takes the uncached path and cannot
          // recurse again.
          this.create(chart, themeUrl, onReceive);
          return;
        }
        // Named after its URL, the same as settings built from freshly loaded text.
        displaySettings.setName(themeUrl);
        onReceive.onReceive(displaySettings);
      }
    }
  }
  
  /**
   *  Rather internal function. Registers a callback waiting for the given resource of a chart. 
   */
  @Override
  public void addNecessaryResourcesLoading(AbstractChart pChart, String _themeUrl, ResourceCallback<DisplaySettings> pCallback)
  {
	// The inner map and list are created on demand. Duplicates are not filtered, so a callback
	// registered twice is called twice by fireEvents.
	if (!necessaryResourcesLoading.containsKey(pChart))
		necessaryResourcesLoading.put(pChart, new HashMap<String, ArrayList<ResourceCallback<DisplaySettings>>>());
	
	if (!necessaryResourcesLoading.get(pChart).containsKey(_themeUrl))
		necessaryResourcesLoading.get(pChart).put(_themeUrl, new ArrayList<ResourceCallback<DisplaySettings>>());

	necessaryResourcesLoading.get(pChart).get(_themeUrl).add(pCallback);
  }
  
  /** 
   * Removes a theme URL and returns a list of callbacks to inform. If the URL
   * was not found for the chart, this method returns an empty ArrayList.
   */
  @Override
  public ArrayList<ResourceCallback<DisplaySettings>> removeNecessaryResourcesLoading(AbstractChart pChart, String _themeUrl)
  {
	  // The per-chart map is kept after its last URL is removed. The loaded checks therefore also
	  // treat an empty inner map as nothing loading.
	  if (necessaryResourcesLoading.containsKey(pChart))
	  {
		  if (necessaryResourcesLoading.get(pChart).containsKey(_themeUrl))
		  {
			  logger.trace("Removed " + concise(_themeUrl) + " from necessary resources loading list.");
			  return necessaryResourcesLoading.get(pChart).remove(_themeUrl);
		  }
	  }
	  logger.trace("Did not remove " + concise(_themeUrl) + " from necessary resources loading list, because it was not found."); 
	  // The empty list returned here is a new one and is not stored in the map.
	  return new ArrayList<ResourceCallback<DisplaySettings>>(); 
  }
  
  /**
   * Parses the given XML text into display settings and caches the document under its URL.
   */
	private DisplaySettings createDisplaySettingsFromString(String _themeUrl,
			String themefile, AbstractChart chart,
			ResourceCallback<DisplaySettings> onReceive)
			throws ChartException 
	{
		Document doc = null;
		// Malformed XML can come back as a document holding a parsererror element instead of an
		// exception. That case is turned into the same DOMParseException, and both become a
		// ChartException naming the URL.
		try
		{
			if (doc == null)
				doc = XMLParser.parse(themefile);
			
			NodeList nl = doc.getElementsByTagName("parsererror");

			if (nl.getLength() > 0)
			{
				Node errorNode = nl.item(0);
				// The message joins the first text of the error element's first two children with
				// a newline.
				String detail1 = errorNode.getChildNodes().item(0)
						.getChildNodes().item(0).toString();
				String detail2 = errorNode.getChildNodes().item(1)
						.getChildNodes().item(0).toString();
				throw new DOMParseException(detail1 + "\n" + detail2);
			}
		} catch (DOMParseException pe) 
		{
			throw new ChartException(
					"Failed to parse theme xml '"
							+ _themeUrl + "': " + pe.getMessage(), pe);
		}

		logger.trace("Parsing display settings from " + _themeUrl);

		// For a theme root, parse also starts font requests and may deliver the preferred color
		// scheme to onReceive before returning.
		DisplaySettings displaySettings = this.parse(chart, doc, onReceive);
		
		// The document is cached even when parse returned null. A later create() for the URL then
		// finds it, gets null again, and takes the remove-and-reload path.
		if (_themeUrl != null)
		{
			this.documentCache.put(_themeUrl, doc);

			if (displaySettings == null)
			{
				logger.error("Failed to parse "
						+ _themeUrl
						+ "! Could not correctly identify type of XML file. Missing correct start tag (e.g. <theme>)?");
			}
			else
				// Give the theme our name...
				displaySettings.setName(_themeUrl);
		}
		return displaySettings;
	}
  
  /**
   * The default theme is built from a built-in resource for the given chart and throws
   * ChartException when it cannot be built. Both the null-URL case and the theme fallback use it.
   */
  private DisplaySettings getDefaultTheme(AbstractChart chart) throws ChartException
  {
	return BuiltInDisplaySettingsFactory.create("theme_standard_signet.xml", chart);
  }

  /**
   * Each settings object that create() delivers is passed, with the outer callback, to font
   * processing. Errors go straight to the outer callback.
   */
  @Override
  public void loadThemeAndDependencies(final AbstractChart chart, String themeUrl, final ResourceCallback<DisplaySettings> onReceive)
  {
    this.create(chart, themeUrl, new ResourceCallback<DisplaySettings>()
    {
      @Override
      public void onReceive(DisplaySettings theme)
      {
        processFontsFromTheme((Theme)theme, onReceive, chart);
      }
      
      @Override
      public <M extends Throwable> void onError(M t)
      {
        onReceive.onError(t);
      }
    });
  }
  
  /**
   * Requests the fonts used by the styles of the theme. The callback is only
   * informed directly if no fonts need to be loaded.
   */
	@SuppressWarnings({ "unchecked" })
	@Override
  public void processFontsFromTheme(Theme theme, ResourceCallback<DisplaySettings> onComplete, AbstractChart chart)
  {
	// For each style property, the family, style and weight entries of its style map are combined
	// into one font request. The key is the family joined with the style's string form, so several
	// styles asking for the same family and style produce a single request.
	List l_styles = theme.getAllPropertiesOfType(ThemePropertyType.STYLE);

	  // Use a map to make sure we do not insert the same font twice!
	  HashMap<String, Object[]> fontsMap = new HashMap<String, Object[]>();
	  
	  for (ThemeProperty l_styleprop : (List<ThemeProperty>) l_styles)
	  {
		  if (l_styleprop instanceof StyleThemeProperty)
		  {
			  StyleThemeProperty l_styleprop_ = (StyleThemeProperty)l_styleprop;
			  
			  HashMap<String, String> l_value = l_styleprop_.getValue();
		  
			  	String l_fontFamily = l_value.get(StyleAttribute.FONT_FAMILY.getXmlVersion());
			  	
			    String fontStyle = l_value.get(StyleAttribute.FONT_STYLE.getXmlVersion());
			    String fontWeight = l_value.get(StyleAttribute.FONT_WEIGHT.getXmlVersion());

			    boolean bold = false;
			    boolean italic = false;

			    // If font-family not defined, we use the first one we have registered.
			    if(l_fontFamily==null)
			    	l_fontFamily = resourceRepository.getFonts().iterator().next().getName().replaceAll(" ", "");


			    // Weight and style are compared trimmed and case-insensitively. Only "bold" and
			    // "italic" set flags, and "normal" is accepted without comment. Anything else,
			    // e.g. weight "600", logs a warning and counts as normal.
			    if(!StringUtil.isEmpty(fontWeight))
			    {
			        if ("bold".equalsIgnoreCase(fontWeight.trim()))
			        {
			          bold = true;
			        }
			        else if (!"normal".equalsIgnoreCase(fontWeight.trim()))
			        {
			          logger.warn("Unrecognizable fontWeight " + fontWeight);
			        }
			    }
			    if(!StringUtil.isEmpty(fontStyle))
			    {
			        if ("italic".equalsIgnoreCase(fontStyle.trim()))
			        {
			          italic = true;
			        }
			        else if (!"normal".equalsIgnoreCase(fontStyle.trim()))
			        {
			          logger.warn("Unrecognizable fontStyle " + fontStyle);
			        }
			    }
				// Bold and italic together give BOLD_ITALIC, one of them alone gives BOLD or
				// ITALIC, and neither gives NORMAL.
				Font.FontStyle style = Font.FontStyle.NORMAL;
				
			    if(bold && italic) 
			        style = Font.FontStyle.BOLD_ITALIC;
			    else if(bold)
			        style = Font.FontStyle.BOLD;
			    else if(italic)
			        style = Font.FontStyle.ITALIC;

			    
			    fontsMap.put(l_fontFamily+style, new Object[]{l_fontFamily, style});
		  }
	  }
		
		if(fontsMap.size()>0)
		{
			// Now load all fonts
			for(Object[] o : fontsMap.values())
			{
				// Each distinct family and style pair is requested once per call, together with
				// the chart. onComplete is not called from this branch.
				resourceRepository.getFont((String)o[0], (Font.FontStyle)o[1], true, chart);
			}
		}
		else
		{
			//only call function afterwards if no fonts to load were found
			if(onComplete!=null)
				onComplete.onReceive(theme);
		}
  }

	/**
	 * Dispatches on the root element name: theme, palette, colorScheme or themePartial; any other
	 * root returns null. Only a first node named "xml" is skipped before the root is read. For a
	 * theme, the user-defined PREFERRED_COLOR_SCHEME is read before parseTheme runs, and
	 * parseTheme clears the chart's chart-option theme properties.
	 */
	private DisplaySettings parse(AbstractChart chart, Document doc, ResourceCallback<DisplaySettings> onReceive)
	{
	    //doc has already been checked for correctness when this method is called
	    
	    Node node = doc.getFirstChild();
	    if ("xml".equals(node.getNodeName()))
	    {
	      //in this case the xml tag was present in the beginning, use the next node instead
	      node = node.getNextSibling();
	    }
	    
	    DisplaySettings displaySettings = null;
	    
	    if ("theme".equals(node.getNodeName()))
	    {
			// Test if user has defined a preferred color scheme. We read this from the
			// loaded chart. If no color scheme is selected, we take the one given via
			// the theme variable.
			boolean load_color_scheme = false;
			// If we have no preferred color scheme
			if (chart.getUserDefinedThemeProperty("PREFERRED_COLOR_SCHEME") == null)
				load_color_scheme = true;
			
	    	// Theme file
			displaySettings = parseTheme(chart, doc);

		    // The chart's own resource callback is passed as the completion callback. When no
		    // fonts need requesting, it receives the theme immediately.
		    processFontsFromTheme((Theme)displaySettings, chart.getResourceCallback(), chart);
			if (load_color_scheme)
				processPreferredColorScheme((ThemeImpl)displaySettings, onReceive);
	    }
	    else if ("palette".equals(node.getNodeName()))
	    {
	        // palette
	    	displaySettings = parsePalette(chart, doc);
	    }
	    else if ("colorScheme".equals(node.getNodeName()))
	    {
	        // colorScheme
	    	displaySettings = parseColorScheme(chart, doc);
	    }
	    else if ("themePartial".equals(node.getNodeName()))
	    {
	    	// theme Partial
	    	displaySettings = parseThemePartial(chart, doc);
	    	
	    }
	    
	    return displaySettings;
	}

	/**
	 * Looks up PREFERRED_COLOR_SCHEME in the parsed theme. Nothing is delivered when the property
	 * is missing or is not a string property. A built-in scheme reaches onReceive synchronously,
	 * during parse, before create() hands back the theme itself.
	 */
	private void processPreferredColorScheme(ThemeImpl theme, final ResourceCallback<DisplaySettings> onReceive)
	{
		// Check for the theme file which contains the preferred color scheme
	    ThemeProperty p = (theme).getProperty("PREFERRED_COLOR_SCHEME");
	    if (p != null)
	    {
	    	if (p instanceof StringThemeProperty)
	    	{	
	    		//Apply the color scheme referred to by the theme
	    		String l_colorScheme = ((StringThemeProperty)p).getValue();
	    		
	    		// A built-in scheme is taken as is, as ThemeImpl.onLoad does; others are requested.
	    		try
	    		{
	    			onReceive.onReceive(BuiltInDisplaySettingsFactory.create(l_colorScheme));
	    		}
	    		catch (ChartException e)
	    		{
	    			// On this path the chart loads the scheme itself, and onReceive is called
	    			// later, when that load completes.
	    			theme.getChart().loadDisplaySettings(l_colorScheme, onReceive);
	    		}
	    	}
	    }
	}
  
	/**
	 * Checks if we still wait for necessary resources to be loaded (e.g. ThemeFiles and
	 * Fonts).
	 * */
	@Override
	public boolean isNecessaryResourcesLoaded(AbstractChart pChart)
	{
		// Only URLs registered through addNecessaryResourcesLoading count here. A chart with no
		// entry, or with an inner map emptied by removals, counts as loaded. Otherwise the pending
		// URLs are logged, e.g. "Resources still loading are a.xml, b.xml", and the result is
		// false.
		if (necessaryResourcesLoading.size() == 0)
			return true;
		
		if ((!necessaryResourcesLoading.containsKey(pChart)) 
			|| (necessaryResourcesLoading.get(pChart).size() == 0))
		{
			return true;
		}

		String s = "Resources still loading are";
		// The flag is false only for the first URL, which gets a single space before it; later
		// URLs get ", ".
		boolean bfirst = false;
		for (String v : necessaryResourcesLoading.get(pChart).keySet())
		{
			s += (bfirst ? ", ":" ") + v;
			if (!bfirst) bfirst = true;
		}
		logger.debug(s);

		return false;
	}

	/**
	 * Manually resets if necessary resources were loaded. This is necessary to reset a status after loading
	 * failed completely (e.g. no fallbacks were found...). 
	 * */
	@Override
	public boolean clearNecessaryResourcesLoaded(AbstractChart pChart)
	{
		// Returns true only when something was cleared. The inner map is emptied rather than
		// removed. The cleared callbacks are never called, and a request still in flight later
		// finds no entry in fireEvents and delivers to nobody.
		if (!necessaryResourcesLoading.containsKey(pChart))
			return false;
		else if (necessaryResourcesLoading.get(pChart).size() == 0)
			return false;

		necessaryResourcesLoading.get(pChart).clear();
		return true;
	}


	/**
	 * Checks if all resources have been loaded that this chart currently
	 * knows about...
	 */
	@Override
	public boolean isAllResourcesLoaded(AbstractChart pChart)
	{
		// Same shape as isNecessaryResourcesLoaded but reads the flat URL lists and logs nothing.
		if (allResourcesLoading.size() == 0)
			return true;
		
		if ((!allResourcesLoading.containsKey(pChart)) 
			|| (allResourcesLoading.get(pChart).size() == 0))
		{
			return true;
		}

		return false;
	}

	/**
	 * Adds a resource to the list of all resources currently loading
	 */
	@Override
	public void addAllResourceLoading(AbstractChart pChart, String _resourceUrl)
	{
		// Adding a URL already in the chart's list, by exact equality, changes nothing and logs
		// nothing.
		if (!allResourcesLoading.containsKey(pChart))
			allResourcesLoading.put(pChart, new ArrayList<String>());
	
		if (!allResourcesLoading.get(pChart).contains(_resourceUrl))
		{
			allResourcesLoading.get(pChart).add(_resourceUrl);
			logger.trace("Added " + concise(_resourceUrl) + " to allResourcesLoading" + " of chart " + pChart);
		}
	}

	/**
	 * Removes the first resource of the chart whose URL contains, or is contained in,
	 * the given URL.
	 */
	@Override
	public void removeAllResourceLoading(AbstractChart pChart, String _resourceUrl)
	{
	  if (allResourcesLoading.isEmpty())
	  {
		logger.trace("Did not remove " + concise(_resourceUrl) + " from allResourcesLoading list, because list is empty.");
		return;
	  }
	  else if (!allResourcesLoading.containsKey(pChart))
	  {
	    logger.debug("Could not remove " + concise(_resourceUrl) + " from allResourcesLoading list, because chart was not found! allResourcesLoading: " + allResourcesLoading);
	    return;
	  }
	  
	  ArrayList<String> list = allResourcesLoading.get(pChart);
	  
	  if (list.isEmpty())
	  {
	    logger.trace("Did not remove " + concise(_resourceUrl) + " from allResourcesLoading list, because list for chart is empty.");
	    return;
	  }
	  
      ListIterator<String> it = list.listIterator();
      
      while (it.hasNext())
      {
        String listItem = it.next();
        
        if (listItem.contains(_resourceUrl) || (_resourceUrl.contains(listItem))) 
        {
          allResourcesLoading.get(pChart).remove(listItem);
          logger.trace("Removed " + concise(listItem) + " from allResourcesLoading for chart " + pChart
        		  + ", asked for " + concise(_resourceUrl));
          // The item is removed through the list rather than the iterator, so leaving the loop at
          // once avoids a ConcurrentModificationException on the next call to it.
          break;
        }
      }
        
	}
	
	/**
	 * Returns the necessary resource urls that a chart is loading.
	 */
	@Override
	public Set<String> getNecessaryResourcesLoading(AbstractChart pChart)
	{
		// Returns the live key view of the inner map, so later additions and removals show
		// through. For a chart with no entry, get returns null and this call throws
		// NullPointerException.
		return necessaryResourcesLoading.get(pChart).keySet();
	}
	
	/**
	 * Returns all resource urls that a chart is currently loading.
	 */
	@Override
	public ArrayList<String> getAllResourcesLoading(AbstractChart pChart)
	{
		// Returns the internal list itself, or null for a chart never registered.
		return allResourcesLoading.get(pChart);
	}

	/**
	 * Strings longer than 101 characters become their first 50 characters, an ellipsis and their
	 * last 50 characters, 101 characters in all; a 150-character URL keeps characters 0 to 49 and
	 * 100 to 149. Shorter strings and null are returned unchanged.
	 */
	public static String concise(String s)
	{
		int length = 100;
		int sLength = s == null ? 0 : s.length();
		if (s!=null && sLength > length+1)
			s = s.substring(0, length/2)+ "\u2026" +s.substring(sLength-(length/2),sLength);

		return s;
	}

	/**
	 * Formats the list as "[a, b]" with each item shortened by concise. A null list gives "null"
	 * and an empty one gives "[]".
	 */
	public static String conciseItems(ArrayList<String> list)
	{
		if (list == null)
			return "null";
		String s = "[";
		boolean bfirst = false;
		for (String url: list)
		{
			s += (bfirst ? ", ":"") + concise(url);
			if (!bfirst) bfirst = true;
		}
		s+="]";
		return s;
	}

	/**
	 * The variables node has children of "variable". We iterate over them and add
	 * them to the theme.
	 */
	private void parseVariableNode(AbstractChart chart,
			DisplaySettings theme, NodeList childNodes)
	{
		// Only "variable" elements are read; color variables go through addColorVariableFromNode
		// and all others through convertVariableNodeToProperty. An exception is logged and skips
		// just that node, so the remaining variables still load. Null properties are not added.
		int anzElements = childNodes.getLength();
	
		for (int i = 0; i < anzElements; i++)
		{
			Node node = childNodes.item(i);
			try
			{
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					if ("variable".equals(node.getNodeName()))
					{
						String strType = XMLUtil.getAttributeValue(node, "type");
						ThemePropertyType type = ThemePropertyType.valueOf(strType.toUpperCase());
						
						if (ThemePropertyType.COLOR.equals(type))
						{
							addColorVariableFromNode(chart, theme, node);
						}
						else
						{
							ThemeProperty property = convertVariableNodeToProperty(node, chart);
					
							if (property != null)
							{
								theme.addProperty(property);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				logger.error("Error parsing theme variable node \"" + node.getNodeName() + "\": " + e.getMessage() + " (node skipped)");
				continue;
			}
		}
	}
	
	/**
	 * The spawn list node has children of "spawn". We iterate over them and add
	 * them to the theme.
	 */
	private void parseSpawnNode(AbstractChart chart,
		AbstractThemeImpl theme, NodeList childNodes)
	{
		// Each spawn element's source and dest values are passed to the theme as read, in document
		// order. Other elements are ignored.
		int anzElements = childNodes.getLength();
		
		for (int i = 0; i < anzElements; i++)
		{
			Node node = childNodes.item(i);
		   	String l_source = null;
		   	String l_dest = null;
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				if ("spawn".equals(node.getNodeName()))
				{
					l_source = XMLUtil.getAttributeValue(node,"source");
					l_dest = XMLUtil.getAttributeValue(node,"dest");
					
				    theme.addSpawn(l_source, l_dest);
				}
			}
		}
	}

	private void parseChartOptionNode(AbstractChart chart,
			ThemeImpl theme, NodeList childNodes)
	{
		// Each element child's child texts and attributes are merged into one lowercased map, with
		// attributes overriding children of the same name. For example, <bar
		// zIndex="3"><zIndex>1</zIndex></bar> gives "zindex" -> "3". The option's own child
		// elements become its render instructions, and the option is registered under its element
		// name.
		int anzElements = childNodes.getLength();
		
		for (int i = 0; i < anzElements; i++)
		{
			Node subnode = childNodes.item(i);
			if (subnode.getNodeType() == Node.ELEMENT_NODE)
			{
				HashMap<String, String> children = XMLUtil.getChildrenLowercase(subnode);
				children.putAll(XMLUtil.getAttributesLowercase(subnode));
				
				try
				{
					ChartOption chartOption = ChartOption.create(theme, subnode.getNodeName(), children);
				    // A null option ends the loop, so its later siblings are not read. An
				    // exception skips only the current option.
				    if (chartOption != null)
				    {
			  			if (children.containsKey("zindex"))
			  			{
			  				chartOption.setZExpression(NumericExpression.create(children.get("zindex")));
			  			}
			            
			  			if (children.containsKey("layer"))
			  			{
			  				chartOption.setLayer(Layer.valueOf(children.get("layer").toUpperCase()));
			  			}
			            
			  			addRenderInstructionToList(chartOption, subnode, theme, null);
			  			
					  theme.addRenderInstruction(chartOption.getElementName(), chartOption);
					  }
					else
					{
						// ChartOption is null. We stop this reading process here!
						return;
					}
				}
				catch (Exception ce)
				{
					logger.error("Error occured while adding a chart option \"" + subnode.getNodeName() + "\": " + ce.getMessage());
					continue;
				}
			}
		}
	}

	private void parseRenderInstructionListNode(AbstractChart chart, ThemeImpl theme, NodeList childNodes)
	{
		// Only "instruction" elements are read. Nothing here catches exceptions, so a bad
		// instruction ends the whole parse.
		int anzElements = childNodes.getLength();
	
		for (int i = 0; i < anzElements; i++)
		{
			Node node = childNodes.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				if ("instruction".equals(node.getNodeName()))
				{
					addRenderInstructionFromNode(theme, node);
				}
			}
		}
	}

	/**
	 * The theme is bound to the chart, and the chart's chart-option theme properties are cleared
	 * before any section is read. The first theme element in the document is used. Its sections
	 * are handled in document order, so each sees what earlier sections added; unknown sections
	 * are ignored.
	 */
	private ThemeImpl parseTheme(AbstractChart chart, Document xml)
	{
	    ThemeImpl theme = new ThemeImpl(chart);
	    
	    chart.clearChartOptionsThemeProperties();
	    
		NodeList childNodes = xml.getElementsByTagName("theme").item(0).getChildNodes();
		int anzElements = childNodes.getLength();
		
		for (int i = 0; i < anzElements; i++)
		{
			Node node = childNodes.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
			      logger.debug("Parsing theme node: " + node.getNodeName());

				if ("variables".equals(node.getNodeName()))
				{
					parseVariableNode(chart, theme, node.getChildNodes());
				}
				else if ("spawnList".equals(node.getNodeName()))
				{
					parseSpawnNode(chart, theme, node.getChildNodes());
				}
				else if ("chartOptions".equals(node.getNodeName()))
				{
					parseChartOptionNode(chart, theme, node.getChildNodes());
				}
				else if ("renderInstructionList".equals(node.getNodeName()))
				{
					parseRenderInstructionListNode(chart, theme, node.getChildNodes());
				}
			}
		}
		
		return theme;
	}
	
	/**
	 * Only color variables inside "variables" sections of the first palette element end up in the
	 * palette.
	 */
	private PaletteImpl parsePalette(AbstractChart chart, Document xml)
	{
		PaletteImpl palette = new PaletteImpl();
		
		NodeList childNodes = xml.getElementsByTagName("palette").item(0).getChildNodes();
		
		this.addColorVariables(palette,  chart, childNodes);

		return palette;
	}

	/**
	 * Same as parsePalette but reads the first colorScheme element into a color scheme.
	 */
	private ColorSchemeImpl parseColorScheme(AbstractChart chart, Document xml)
	{
		ColorSchemeImpl colorScheme = new ColorSchemeImpl();
		
		NodeList childNodes = xml.getElementsByTagName("colorScheme").item(0).getChildNodes();
		
		this.addColorVariables(colorScheme,  chart, childNodes);
		
		return colorScheme;
	}

	/**
	 * Variables and spawn lists are read as for a theme; chartOptions and renderInstructionList
	 * sections are only logged.
	 */
	private ThemePartialImpl parseThemePartial(AbstractChart chart, Document xml)
	{
		ThemePartialImpl partial = new ThemePartialImpl();
		
		NodeList childNodes = xml.getElementsByTagName("themePartial").item(0).getChildNodes();
		int anzElements = childNodes.getLength();

		for (int i = 0; i < anzElements; i++)
		{
			Node node = childNodes.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				logger.trace("Parsing theme node: " + node.getNodeName()); 
				
				if ("variables".equals(node.getNodeName()))
				{
					parseVariableNode(chart, partial, node.getChildNodes());
				}
				else if ("spawnList".equals(node.getNodeName()))
				{
					parseSpawnNode(chart, partial, node.getChildNodes());
				}
				else if ("chartOptions".equals(node.getNodeName()))
				{
					logger.error("TODO: ChartOptions in ThemePartial not yet supported");						
				}
				else if ("renderInstructionList".equals(node.getNodeName()))
				{
					logger.error("TODO: RenderInstructionList in ThemePartial not yet supported");						
				}
			}
		}
		
		return partial;
	}

	/**
	 * Scans top-level "variables" sections for "variable" elements. Color ones are added, and
	 * others are logged and ignored. Unlike parseVariableNode there is no per-node catch, so one
	 * bad variable ends the whole parse.
	 */
	private void addColorVariables(DisplaySettings displaySettings, AbstractChart chart, NodeList childNodes)
	{
		int anzElements = childNodes.getLength();
		
		for (int i = 0; i < anzElements; i++)
		{
			Node node = childNodes.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				logger.trace("Parsing color node: " + node.getNodeName() + " " + node.getAttributes().toString());
	
				if ("variables".equals(node.getNodeName()))
				{
					NodeList variables = node.getChildNodes();
					
					int l = variables.getLength();
					
					for (int j=0; j<l; j++)
					{
						Node variablesNode = variables.item(j);
						
						if (variablesNode.getNodeType() == Node.ELEMENT_NODE)
						{
							if ("variable".equals(variablesNode.getNodeName()))
							{
								String strType = XMLUtil.getAttributeValue(variablesNode, "type");
								ThemePropertyType type = ThemePropertyType.valueOf(strType.toUpperCase());
								
			
								if (ThemePropertyType.COLOR.equals(type))
								{
									addColorVariableFromNode(chart, displaySettings, variablesNode);
								}
								else
								{
									logger.info("Ignoring variable " + variablesNode.toString() + " in color-only partial");
								}
								
							}
						}
					}
				}
			}
		}
	}
}
