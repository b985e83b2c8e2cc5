/*
 * Answers case-insensitive scheme checks against a read-only set built once from the subclass's
 * list.
 */
package com.fenrano.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class UriSchemeChecker {
	
	private final Set<String> mSupportedSchemes;
	
	public UriSchemeChecker() {
		HashSet<String> supportedSchemes = new HashSet<String>();
		// Runs during construction, before subclass fields are initialized, so the list cannot
		// depend on them; null supports no scheme.
		String[] schemes = getSupportedSchemes();
		if (schemes != null) {
			for (String scheme : schemes) {
				supportedSchemes.add(scheme.toLowerCase());
			}
		}
		this.mSupportedSchemes = Collections.unmodifiableSet(supportedSchemes);
	}
	
	public abstract String[] getSupportedSchemes();
	
	public boolean isSchemeSupported(String scheme) {
		return mSupportedSchemes.contains(scheme.toLowerCase());
	}
	
}
