package com.calberia.layout.barchart;

/**
 * Representation of bar sizes and related informations.
 */
public class BarSize
{
	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	/**
	 * The size of a single bar column.
	 */
	private double size;
	/**
	 * Space between two clusters.
	 */
	private double spacing;
	/**
	 * Space between bars of the same cluster.
	 */
	private double innerSpacing;
	/**
	 * Number of bar columns in one cluster.
	 */
	private int numBarsInCluster = 1;
	/**
	 * Number of clusters that can be placed in the available space.
	 */
	private int numFittingClusters;

	/**
	 * Returns the size of a single bar column.
	 * 
	 * @return The size of a single bar column.
	 */
	public double getSize()
	{
		return size;
	}

	/**
	 * Sets the size of a single bar column.
	 * 
	 * @param size
	 *            The size of a single bar column.
	 */
	public void setSize(double size)
	{
		this.size = size;
	}

	/**
	 * Returns the space between two clusters.
	 * 
	 * @return The space between two clusters.
	 */
	public double getSpacing()
	{
		return spacing;
	}

	/**
	 * Set the space between two clusters.
	 * 
	 * @param spacing
	 *            The space between two clusters.
	 */
	public void setSpacing(double spacing)
	{
		// All sizes here are in the static context; calculateBarSize stores pixel values divided
		// by scale.
		this.spacing = spacing;
	}

	/**
	 * Returns the inner spacing.
	 * 
	 * @return The space between bars of the same cluster.
	 */
	public double getInnerSpacing()
	{
		return innerSpacing;
	}

	/**
	 * Set the inner spacing.
	 * 
	 * @param innerSpacing
	 *            The space between bars of the same cluster.
	 */
	public void setInnerSpacing(double innerSpacing)
	{
		this.innerSpacing = innerSpacing;
	}

	/**
	 * Returns the number of bar columns in one cluster.
	 * 
	 * @return The number of bar columns in one cluster.
	 */
	public int getNumBarsInCluster()
	{
		return numBarsInCluster;
	}

	/**
	 * Set the number of bar columns in one cluster.
	 * 
	 * @param numBarsInCluster
	 *            The number of bar columns in one cluster.
	 */
	public void setNumBarsInCluster(int numBarsInCluster)
	{
		// The value is stored unchecked. With 0 bars, getClusterSize returns spacing minus
		// innerSpacing.
		this.numBarsInCluster = numBarsInCluster;
	}

	/**
	 * Returns the number of clusters that will maximally fit into the available
	 * space.
	 * 
	 * @return The number of fitting clusters.
	 */
	public int getNumFittingClusters()
	{
		return numFittingClusters;
	}

	/**
	 * Set the number of clusters that will maximally fit into the available
	 * space.
	 * 
	 * @param numFittingClusters
	 *            The number of fitting clusters.
	 */
	public void setNumFittingClusters(int numFittingClusters)
	{
		// The value is stored unchecked; calculateBarSize always passes a value of at least 1.
		this.numFittingClusters = numFittingClusters;
	}

	/**
	 * Calculate the total size of a cluster in the static context.
	 * 
	 * @return The total size of a cluster, including all spacing.
	 */
	public double getClusterSize()
	{
		// The cluster size includes one gap. For 3 bars of 0.02, inner spacing 0.002 and spacing
		// 0.01, it is 0.06 + 0.004 + 0.01 = 0.074.
		return numBarsInCluster * size + (numBarsInCluster - 1) * innerSpacing
		        + spacing;
	}

	/**
	 * Calculate the total size of a cluster in the static context without
	 * spacing.
	 * 
	 * @return The total size of a cluster without spacing.
	 */
	public double getClusterSizeWithoutSpacing()
	{
		// This is the same as getClusterSize minus one spacing; the example above gives 0.064.
		return numBarsInCluster * size + (numBarsInCluster - 1) * innerSpacing;
	}

	/**
	 * Returns the size of the axis spacing, i.e. the space to add at one end of
	 * the axis.
	 * 
	 * @return The spacing for one axis end.
	 */
	public double getAxisSpacing()
	{
		// Half cluster size
		return getClusterSize() / 2;
	}

}
