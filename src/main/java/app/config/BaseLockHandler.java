/*
 * Named property access: parse returns an untyped list of a name's values, and store writes one
 * value under a name.
 */
package app.config;

import app.crypto.error.ConfigException;
import app.error.AccessException;
import app.error.FileStateException;

import java.util.ArrayList;

/** Named properties: read a property's values, or store a value under its name. */
public interface BaseLockHandler {
	ArrayList parse(String name) throws AccessException, ConfigException;

	void store(String name, String value) throws AccessException, FileStateException;
}
