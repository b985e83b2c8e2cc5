package com.fenrano.api;

import java.util.List;

/**
 * Read access to an HTTP message: its headers, URL and body.
 */
public interface HttpMessage {

	// Obtient la liste de tous les entêtes HTTP
	List<Header> getHeaders();

	// Obtient l'entête à partir du nom
	String getHeader(String name);

	// Obtient les valeurs de l'entête à partir du nom, si il y en a plusieurs (comme par ex: cookie)
	List<String> getHeaderValues(String name);

	// Obtient l'URL de la requete
	String getUrl();

	// Obtient le corps de la requête
	ContentBody getBody();

}
