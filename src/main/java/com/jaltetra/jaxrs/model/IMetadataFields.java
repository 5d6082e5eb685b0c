package com.jaltetra.jaxrs.model;

/**
 * Column of INFORMATION_SCHEMA.COLUMNS that holds each column's type.
 */
public interface IMetadataFields {
	/* META Information Fields */
	public final static String DATA_TYPE = "DATA_TYPE";
}
