/*
 * Declares an abstract base type with no fields, methods or behavior of its own.
 */
package com.lannetor.bubblefish;

public abstract class AbstractBaseHolder {
}
