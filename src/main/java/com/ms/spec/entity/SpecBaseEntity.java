/*
 * Empty Serializable base class that makes its subclasses in this package serializable.
 */
package com.ms.spec.entity;

import java.io.Serializable;

public class SpecBaseEntity implements Serializable {
}
