/*
 * Maps an adapter index to the position used for selection and item lookup.
 */
package lib.remi.adapter;

public interface PositionTransformer {

    int getPosition(int position);
}
