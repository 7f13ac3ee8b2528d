/*
 * Stand-in for JAI's nearest-neighbour interpolation (see PlanarImage): a marker for "scale".
 */
package javax.media.jai;

public class InterpolationNearest {
}
