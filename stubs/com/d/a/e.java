package com.d.a;

/**
 * Picasso's load callback under its shrunk name: a() on success, b() on error.
 */
public interface e {
	void a();

	void b();
}
