/*
 * An empty final class with no members or state.
 */
package com.camera.function.main.effect.base;

final public class EmptyEffectBase {
}
