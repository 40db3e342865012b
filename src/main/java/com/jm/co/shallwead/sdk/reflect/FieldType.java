package com.jm.co.shallwead.sdk.reflect;

/**
 * Kinds of field that StructureSerializer can read, write and describe.
 */
enum FieldType
{
	/**
	 * Ordinal 0; inserting a constant before any kind shifts every later ordinal.
	 */
	Unknown,
	eIJMStreamReadWrite,
	eString,
	eenum,
	ebool,
	ebyte,
	echar,
	eshort,
	eint,
	elong,
	efloat,
	edouble,
	ebytearray
}
