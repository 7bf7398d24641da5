/*
 * Enumerates eight modifier kinds, each carrying a data-type string identical to its constant
 * name.
 */
package ohd.hseb.model.sacsma;

import java.util.EnumSet;

public enum SacSma_MODS {
	
	UZTWC("UZTWC"),
	UZFWC("UZFWC"),
	LZTWC("LZTWC"),
	LZFPC("LZFPC"),
	LZFSC("LZFSC"),
	ADIMC("ADIMC"),
	FGIX("FGIX"),
	SACBASEF("SACBASEF");
	
	/**
	 * Range depends on declaration order: UZTWC through FGIX inclusive, seven constants, leaving
	 * out SACBASEF.
	 */
	public static final EnumSet<SacSma_MODS> SACCO_MODS = 
			EnumSet.range(UZTWC, FGIX);    
	
	private final String _dataType; 
	
	
	private SacSma_MODS(String modType) {
		_dataType=modType;
	}
	public String getDataType() {
		return _dataType;
	}
	
}
