package com.gi.webservicelibrary.request;

import com.gi.androidutilities.network.NetworkUtils;
import com.gi.androidutilities.logging.Logger;
import com.gi.webservicelibrary.LibraryState;
import com.gi.webservicelibrary.cache.CacheManager;
import com.gi.webservicelibrary.exception.ApiErrorException;
import com.gi.webservicelibrary.exception.CacheMissException;
import com.gi.webservicelibrary.exception.ConnectionException;
import com.gi.webservicelibrary.exception.RequestException;
import com.gi.webservicelibrary.exception.ResponseDataException;
import com.gi.webservicelibrary.exception.ServerErrorException;
import com.gi.webservicelibrary.exception.UnexpectedResponseException;
import com.gi.webservicelibrary.util.UrlBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Esta clase basica se encarga de manejar una llamada REST al API. Todas las clases que heredan
 * de ella deben implementar los metodos onSuccess y onError, los cuales se encargan de la
 * interpretación de los datos recibidos del servicio.
 *
 */
public abstract class WebRequest {

	/* ========================================
	 * VARIABLES
	 * ======================================== */

	/**
	 * Url asociada al servicio Rest
	 */
	private String url;

	/**
	 * Indica si se quiere utiliza cache a la hora de acceder a los datos.
	 */
	private boolean useCache;

	/**
	 * Parametros del servicio. Es posible que ninguno de los parametros sea obligatorios.
	 */
	private Map<String, String> params;

	/**
	 * Cabeceras para la llamada.
	 */
	private Map<String, String> headers;

	/* ========================================
	 * CONSTRUCTOR
	 * ======================================== */

	/**
	 * Constructor.
	 * @param url URL del servicio.
	 * @throws MalformedURLException Excepción lanzada cuando la URL no es válida.
	 */
	public WebRequest(String url) throws MalformedURLException {
		// Validates the format first, so a null or malformed URL fails construction before any
		// field is set.
		setUrl(url);
		this.params = null;
		this.headers = null;
	}

	/* ========================================
	 * MÉTODOS PÚBLICOS Y PROTECTED
	 * ======================================== */

	/**
	 * Ejecución de la petición. Este método es el encargado de realizar la llamada al API, así
	 * como de capturar todas las posibles excepciones que se pueden producir y traducirlas a otro
	 * tipo de excepción.
	 * @throws RequestException Excepción lanzada cuando ocurre un error y no se obtenido información
	 * de las excepciones devuelta por el servidor.
	 * @throws ApiErrorException Esta excepción es lanzada cuando el servidor devuelve un error.
	 * @throws ConnectionException Esta excepción es lanzada cuando no es posible realizar una llamada
	 * al API.
	 */
	public void execute() throws ConnectionException, RequestException, ApiErrorException {
		//se comprueba la conectividad
		if(!isNetworkAvailable()) {
			// Checked before any cache lookup, so an offline device fails even when valid cached
			// data exists.
			throw new ConnectionException();
		}
		// Translates every low-level failure into RequestException; only server errors with a
		// parsed Error become ApiErrorException.
		try {
			//Se realiza la petición
			executeRequest();
			
		} catch (ConnectTimeoutException e) {
			// Timeouts are caught before IOException because both are IOException subtypes; moving
			// IOException earlier would make these branches unreachable.
			throw new RequestException("Connection Timeout");
			
		} catch (SocketTimeoutException e) {
			throw new RequestException("Socket Timeout");
			
		} catch (ClientProtocolException e) {
			throw new RequestException("Protocolo erroneo");
			
		} catch (IOException e) {
			throw new RequestException("Error al realizar la petición");

		} catch (UnexpectedResponseException e) {
			throw new RequestException("Respuesta del servidor no contemplada");

		} catch (ResponseDataException e) {
			throw new RequestException("Error al manipular los datos de la resupesta del servidor");
			
		} catch(ServerErrorException e) {
			//se muestra el error devuelto por el servidor si ha sido recuperado correctamente
			if(e.getError() != null){
				throw new ApiErrorException(e.getError());
			} else {
				throw new RequestException("El servidor devuelve error");
			}
		}	
	}

	/* ========================================
	 * MÉTODOS PRIVADOS
	 * ======================================== */

	/**
	 * Verifica la existencia de conexión con la red.
	 * @return True si existe conexión a Internet, false en otro caso.
	 */
	private boolean isNetworkAvailable() {
		// With no context set, connectivity is assumed and the request goes ahead.
		if(LibraryState.appContext != null) {
			return NetworkUtils.isConnected(LibraryState.appContext);
		}
		return true;
	}
	
	/**
	 * Realiza la petición http al servicio.
	 * @throws ConnectTimeoutException Se lanza cuando pasan mas de una determinado numero de segundos
	 * sin recibir información útil desde el servidor.
	 * @throws ClientProtocolException Esta excepción es lanzada cuando se encuentran problemas en el
	 * protocolo de conexión.
	 * @throws IOException Esta excepción es lanzada cuando se detectan errores de entrada/salida.
	 */
	private void executeRequest() throws ConnectTimeoutException, ClientProtocolException, IOException, 
	UnexpectedResponseException, ResponseDataException, ServerErrorException {
		// Cached, freshly fetched and uncached paths all end in the same status dispatch below.
		ServerResponse response;
		// Comprobar caché
		if(useCache) {
			Logger.verbose(LibraryState.TAG, "Request", "Intentando recuperar los datos de la cache");
			try {
				//Se intenta obtener los datos
				response = CacheManager.getInstance().getCachedResponse(url);
				Logger.verbose(LibraryState.TAG, "Request", "Información recuperada de la cache con exito");
			} catch (CacheMissException e) {
				//Se realiza la petición al servicio y se almacenan los resultados de esta.
				Logger.verbose(LibraryState.TAG, "Request", "Fallo al acceder a la cache de datos");
				// The cache path ignores params and sends the bare URL, so responses are keyed by
				// URL alone and parameterised requests cannot be told apart in the cache.
				response = sendRequest(url, null, null);
				// Only 200 responses are cached, so error responses are always fetched again.
				if(response.statusCode == HttpURLConnection.HTTP_OK) {
					try {
						//Se guarda la respuesta en la cache.
						CacheManager.getInstance().storeResponse(url, response);
					} catch (CacheMissException e2) {
						// A missing CacheManager only disables storing; the fetched response is
						// still processed.
						Logger.verbose(LibraryState.TAG, "Request", "No se puedo guardar la información en la cache");
					}
				}
			}

		} else { //si no esta habilitado la cache
			//Se realiza la petición
			response = sendRequest(url, params, null);

		}
		//Se analiza la respuesta recibida del servidor
		switch (response.statusCode) {
		case HttpURLConnection.HTTP_OK:
			//Se la petición ha sido satisfactoria 
			onSuccess(response);
			break;
		case HttpURLConnection.HTTP_BAD_REQUEST:
			//se lanza la excepción del servidor
			Logger.debug(LibraryState.TAG, "Request", "El servidor devolvio error: " + response.body);
			// onError is expected to throw ServerErrorException; if it returns normally, execute
			// completes as though it succeeded.
			onError(response);
			break;
		default:
			throw new UnexpectedResponseException(response.body);		
		}		
	}

	/**
	 * Este método es el encargado de tratar las respuesta satisfactorias devueltas por el servidor.
	 * Esto incluye por ejemplo, la deserialización de los datos, su interpretación, 
	 * @param response Respuesta devuelta por el servidor.
	 * @throws ResponseDataException 
	 */
	protected abstract void onSuccess(ServerResponse response) throws ResponseDataException;

	/**
	 * Este método es el encargado de tratar las respuestas del servidor que indican algún error
	 * en la llamada. El objetivo de este método es generar una excepción asociada con el error 
	 * @param response Respuesta devuelta por el servidor.
	 * @throws ServerErrorException 
	 */
	protected abstract void onError(ServerResponse response) throws ServerErrorException;

	/* ========================================
	 * MÉTODOS DE PROTOCOLO HTTP
	 * ======================================== */

	/**
	 * Valor por defecto para timeout.
	 */
	public int getConnectTimeout() {
		// Milliseconds; subclasses can override both timeouts, and they are read each time a
		// request is made.
		return 3000;
	}

	/**
	 * Valor por defecto para tiempo entre lecturas.
	 */
	public int getReadTimeout() {
		return 5000;
	}

	/**
	 * Crea parametros Http para la comunicación
	 */
	private HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();
		// The connection timeout surfaces as ConnectTimeoutException and the read timeout as
		// SocketTimeoutException, each mapped to its own message in execute.
		HttpConnectionParams.setConnectionTimeout(params, getConnectTimeout());
		HttpConnectionParams.setSoTimeout(params, getReadTimeout());
		return params;
	}

	/**
	 * Realiza una consulta al API.
	 * @param url URL del servicio del API al que se requiere hacer la llamada.
	 * @param params Parametros para la llamada. (param name, param value)
	 * @param headers Cabeceras para la llamada (header name, param value)
	 * @return Respuesta devuelta por el servidor.
	 * @throws ClientProtocolException 
	 * @throws IOException
	 * @throws ConnectTimeoutException 
	 */
	public ServerResponse sendRequest(String url,
			Map<String, String> params,
			Map<String, String> headers
			) throws ClientProtocolException, IOException, ConnectTimeoutException {
		//Se comprueba la URL
		if(url == null) {
			// Params are appended as a query string on a GET; there is no request body.
			throw new IllegalArgumentException("url");
		}		
		// Crear la peticion a realizar
		HttpRequestBase request;
		
		// anadir los parametros de consulta
		if(params != null) {
			request = new HttpGet(UrlBuilder.buildUrl(url, params));

		} else {//sin parametros
			request = new HttpGet(url);
		}

		// anadir las cabeceras de consulta
		if(headers != null) {
			for(Entry<String, String> entry : headers.entrySet()) {
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}

		// Se Inicializa el cliente y se realiza la consulta.
		DefaultHttpClient httpClient = new DefaultHttpClient(createHttpParams());
		// Realizar la consulta y devolver la respuesta.
		return httpClient.execute(request, createResponseHandler());
	}

	/**
	 * Crea el handler que se utilizara para devolver la respuesta.
	 * @return Respuesta con los datos en formato String.
	 */
	private ResponseHandler<ServerResponse> createResponseHandler() {
		// A response with no entity gets a null body, so its status code is still dispatched.
		return new ResponseHandler<ServerResponse>(){
			@Override
			public ServerResponse handleResponse(HttpResponse response)	throws ClientProtocolException, IOException {
				//Creación de la respuesta.
				ServerResponse serverResponse = null;
				//Obtención del contenido.
				HttpEntity entity = response.getEntity();
				//Comprobación del contenido.
				if(entity != null) {
					//Comprobación de gzip en las cabeceras
					Header encoding = entity.getContentEncoding();
					if(encoding != null) {
						for (HeaderElement element : encoding.getElements()) {
							// Only the first gzip element is used; the break stops the loop once
							// the body is read.
							if(element.getName().equalsIgnoreCase("gzip")) {
								GzipEntity gzipEntity = new GzipEntity(entity);
								InputStream content = gzipEntity.getContent();

								BufferedReader stream = new BufferedReader(new InputStreamReader(content));
								StringBuilder sb = new StringBuilder("");
								// Read to the end of the stream, keeping the body's line breaks.
								char[] buffer = new char[4096];
								int read;
								while((read = stream.read(buffer)) != -1) {
									sb.append(buffer, 0, read);
								}
								stream.close();
								serverResponse = new ServerResponse(response.getStatusLine().getStatusCode(), sb.toString());
								break;
							}
						}
					}
					//Si la respuesta no contiene gzip
					if(serverResponse == null) {
						// Non-gzip bodies are decoded by EntityUtils using the entity's charset,
						// or UTF-8 when none is declared.
						serverResponse = new ServerResponse(response.getStatusLine().getStatusCode(), EntityUtils.toString(entity, "UTF-8"));
					}
				} else {
					serverResponse = new ServerResponse(response.getStatusLine().getStatusCode(), null);
				}
				return serverResponse;
			}
		};
	}

	/* ========================================
	 * GETTER AND SETTERS
	 * ======================================== */
	
	/**
	 * Asigna la URL asociada al servicio.
	 * @param url URL del servicio.
	 * @throws MalformedURLException 
	 */
	public void setUrl(String url) throws MalformedURLException {
		if(url == null) {
			// Fails before the URL check; a malformed URL throws MalformedURLException from the
			// URL constructor, which is called only for that check.
			throw new NullPointerException("url");
		}
		// Comprobación de formato.
		new URL(url);
		this.url = url;
	}
	
	/* ========================================
	 * CLASE UTILIZADA PARA GZIP
	 * ======================================== */

	/**
	 * Esta clase es la responsable de realizar la decodificación de la entrada gzip.
	 *
	 */
	static class GzipEntity extends HttpEntityWrapper{

		/**
		 * Constructor.
		 * @param wrapped Entidad que contiene el contenido.
		 */
		public GzipEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			InputStream wrappedIn = wrappedEntity.getContent();
			// Decompression happens on each read from the wrapped stream; the wrapped entity is
			// still the one whose stream is consumed.
			return new GZIPInputStream(wrappedIn);
		}

		@Override
		public long getContentLength() {
			// The decompressed size is not known in advance, so an unknown length (-1) is
			// reported.
			return -1;
		}
	}
}
