/*
 * Describes an outgoing HTTP request, built either through fluent builder calls or by
 * buildRequest, which reads a service interface method's annotations and arguments. buildRequest
 * works in a fixed order: it extends the base URL with route segments, appends query parameters,
 * substitutes path placeholders, picks the HTTP method and headers from the method annotation, and
 * chooses request and response converters. Request2's private constructor copies the builder's
 * state, and newBuilder2 copies it back, so a request can be changed and rebuilt. Response2 later
 * reads converterClass and responseType from the request to parse the reply.
 */
package com.fenrano.api;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class Request2 extends Request3 implements ModelParams {
    /**
     * Name and value pair taken from one annotated argument. An empty name on a lone parameter
     * tells flattenParams to expand the value into its own entries.
     */
    public final static class RequestParam implements RequestParamSpec {
        public final String mName;
        public final Object mValue;

        public RequestParam(String mName, Object mValue) {
            this.mName = mName;
            this.mValue = mValue;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public Object getValue() {
            return mValue;
        }
    }

    /**
     * Mutable builder for Request2. Each interface override delegates to a typed twin that returns
     * RequestBuilder, so call chains keep the concrete type. None of the setters check their
     * arguments; build copies whatever state is present at that moment.
     */
    public final static class RequestBuilder extends Request3.RequestBuilder2<Request2> implements RequestBuilderSpec {
        private StreamConverter parser;
        private Model<?, ?> bodyFactory;
        private Type responseType;
        private HttpMethod method = HttpMethod.GET;
        private Class<? extends ResponseParser> converterClass;
        private Object tag;

        public RequestBuilder() {
        }

        /**
         * Copy constructor used by newBuilder2. Headers are added to this builder's own list, so
         * headers added to the copy are not added to the source request's list.
         */
        private RequestBuilder(Request2 builder) {
            mUrl = builder.mUrl;
            method = Request2.methodOf(builder);
            headers.addAll(builder.headers);
            body = builder.body;
            parser = Request2.parserOf(builder);
            bodyFactory = builder.bodyFactory;
            converterClass = Request2.converterClassOf(builder);
            responseType = Request2.responseTypeOf(builder);
            tag = Request2.tagOf(builder);
        }

        @Override
        public Request3.RequestBuilder2 protocol(Headers3 protocol) {
            return setProtocol(protocol);
        }

        public RequestBuilder setProtocol(Headers3 protocol) {
            super.protocol(protocol);
            return this;
        }

        @Override
        public Request3.RequestBuilder2 body(ContentBody body) {
            return setBody(body);
        }

        @Override
        public Request3.RequestBuilder2 addHeaders(Iterable headers) {
            return withHeaders(headers);
        }

        public RequestBuilder withHeaders(Iterable<Header> headers) {
            super.addHeaders(headers);
            return this;
        }

        @Override
        public RequestBuilderSpec setModel(Model model) {
            return setBodyFactory(model);
        }

        public RequestBuilder setBodyFactory(Model<? extends ModelParams, ? extends ModelResult> factory) {
            bodyFactory = factory;
            return this;
        }

        @Override
        public Request3.RequestBuilder2 addHeaders(Header[] headers) {
            return withHeaders(headers);
        }

        public RequestBuilder withHeaders(Header... headers) {
            super.addHeaders(headers);
            return this;
        }

        @Override
        public RequestBuilderSpec fromServiceMethod(Class serviceClass, Method method, Object[] params) {
            return buildRequest(serviceClass, method, params);
        }
        
        @SuppressWarnings("unchecked")
        public RequestBuilder buildRequest(Class<? extends Service2> serviceClass, Method method, Object... params) {
            // mUrl must already hold the base URL, because it is parsed here and its parts are
            // copied into a fresh builder that the later steps extend.
            Uri requestUri = Uri.parse(mUrl);

            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(requestUri.getScheme());
            uriBuilder.encodedAuthority(requestUri.getEncodedAuthority());
            uriBuilder.encodedPath(requestUri.getEncodedPath());
            uriBuilder.encodedQuery(requestUri.getEncodedQuery());
            uriBuilder.encodedFragment(requestUri.getEncodedFragment());

            if (serviceClass.isAnnotationPresent(Route.class)) {
                String path = serviceClass.getAnnotation(Route.class).value();
                if (!TextUtils.isEmpty(path)) {
                    String[] segments = path.split("/");
                    if (segments != null && segments.length > 0) {
                        for (String seg : segments) {
                            if (!TextUtils.isEmpty(seg)) {
                                uriBuilder.appendPath(seg);
                            }
                        }
                        // A trailing slash in the route is kept by appending an empty segment, so
                        // "v1/" on its own yields a path that ends in a slash.
                        if (path.endsWith("/")) {
                            uriBuilder.appendPath("");
                        }
                    }
                }
            }

            if (method.isAnnotationPresent(Route.class)) {
                String path = method.getAnnotation(Route.class).value();
                if (!TextUtils.isEmpty(path)) {
                    String[] segments = path.split("/");
                    if (segments != null && segments.length > 0) {
                        for (String seg : segments) {
                            if (!TextUtils.isEmpty(seg)) {
                                uriBuilder.appendPath(seg);
                            }
                        }
                        if (path.endsWith("/")) {
                            uriBuilder.appendPath("");
                        }
                    }
                }
            }

            // Defaults used when no recognised method annotation is present: GET, no media type
            // and no extra headers.
            HttpMethod methodName = HttpMethod.GET;
            String mediaType = null;
            String[] headers = {};

            ArrayList<RequestParamSpec> queryParams = new ArrayList<>();
            ArrayList<RequestParamSpec> pathParams = new ArrayList<>();
            ArrayList<RequestParamSpec> formFields = new ArrayList<>();

            // A Service2.Callback in the last argument slot marks an asynchronous call. That slot
            // is excluded from the parameter scan, and its type later supplies the response type.
            Service2.Callback callback = params != null && params.length > 0 && params[params.length - 1] instanceof Service2.Callback ? (Service2.Callback) params[params.length - 1] : null;
            Annotation[][] annotations = method.getParameterAnnotations();
            if (annotations != null && annotations.length > 0) {
                // Each remaining argument is matched with its parameter annotations. A null or
                // JSONObject.NULL argument is skipped, so it adds no query, form or path entry.
                // One argument that carries several recognised annotations is added to every
                // matching list.
                for (int i = 0, N = annotations.length - (callback == null ? 0 : 1); i < N; i++) {
                    Object param = params[i];
                    if (param == null || JSONObject.NULL == param) {
                        continue;
                    }
                    Annotation[] atts = annotations[i];
                    if (atts != null && atts.length > 0) {
                        for (Annotation ann : atts) {
                            Class<? extends Annotation> annotationType = ann.annotationType();
                            if (QueryParam.class.equals(annotationType)) {
                                final String name = ((QueryParam) ann).value();
                                queryParams.add(new RequestParam(name, param));
                            } else if (FormField.class.equals(annotationType)) {
                                final String name = ((FormField) ann).value();
                                formFields.add(new RequestParam(name, param));
                            } else if (PathParam.class.equals(annotationType)) {
                                final String name = ((PathParam) ann).value();
                                pathParams.add(new RequestParam(name, param));
                            }
                        }
                    }
                }
            }
            // Query values are converted with String.valueOf and appended in argument order after
            // any query already present in the base URL, with Uri.Builder doing the encoding.
            if (queryParams.size() > 0) {
                List<RequestParamSpec> queryList = flattenParams(queryParams);
                for (RequestParamSpec current : queryList) {
                    uriBuilder.appendQueryParameter(current.getName(), String.valueOf(current.getValue()));
                }
            }
            if (pathParams.size() > 0) {
                // Each path parameter rewrites the whole path. Segments are taken encoded and
                // re-added with appendEncodedPath, and a matched segment is encoded again with the
                // value inserted.
                final List<RequestParamSpec> pathList = flattenParams(pathParams);
                for (RequestParamSpec current : pathList) {
                    String pathPattern = current.getName();
                    Object pathValue = current.getValue();
                    String encodedPath = uriBuilder.build().getEncodedPath();
                    String[] segments = TextUtils.isEmpty(encodedPath) ? new String[0] : encodedPath.split("/");
                    // The path is cleared and rebuilt segment by segment. Because this happens
                    // once per path parameter, placeholders for different names are replaced in
                    // turn, and each pass sees the result of the previous one.
                    uriBuilder.encodedPath("");
                    for (String encodedPart : segments) {
                        String part = Uri.decode(encodedPart);
                        int pos0 = part.indexOf('{');
                        int pos1 = part.indexOf('}');
                        // Only the first brace pair in a segment is checked, and its name must
                        // match exactly. For example, segment "item-{id}.json" with id=7 becomes
                        // "item-7.json". The prefix, the value and the suffix are each encoded, so
                        // a value of "a b" becomes "a%20b".
                        if (pos0 >= 0 && pos1 >= 0 && pos1 > pos0 && part.substring(pos0 + 1, pos1).equals(pathPattern)) { // Replace it with the path value
                            StringBuilder stringBuilder = new StringBuilder();
                            if (pos0 > 0) {
                                stringBuilder.append(Uri.encode(part.substring(0, pos0)));
                            }
                            stringBuilder.append(Uri.encode(String.valueOf(pathValue)));
                            if (pos1 < part.length() - 1) {
                                stringBuilder.append(Uri.encode(part.substring(pos1 + 1)));
                            }
                            encodedPart = stringBuilder.toString();
                        }
                        uriBuilder.appendEncodedPath(encodedPart);
                    }
                    // Splitting discards a trailing empty segment, so an empty encoded segment is
                    // appended again to keep the path's trailing slash.
                    if (encodedPath != null && encodedPath.endsWith("/")) {
                        uriBuilder.appendEncodedPath("");
                    }
                }
            }
            // Only the first matching annotation, checked in this order, sets the HTTP method and
            // headers; the others are ignored. FormBody gives POST, RawBody PUT, BinaryBody PATCH,
            // Path2 DELETE and Extras HEAD. Headers2 keeps GET and only supplies headers.
            if (method.isAnnotationPresent(Headers2.class)) {
                Headers2 annotation = method.getAnnotation(Headers2.class);
                methodName = HttpMethod.GET;
                headers = annotation.headers();
            } else if (method.isAnnotationPresent(FormBody.class)) {
                FormBody annotation = method.getAnnotation(FormBody.class);
                methodName = HttpMethod.POST;
                mediaType = annotation.contentType();
                headers = annotation.headers();
            } else if (method.isAnnotationPresent(RawBody.class)) {
                RawBody annotation = method.getAnnotation(RawBody.class);
                methodName = HttpMethod.PUT;
                mediaType = annotation.contentType();
                headers = annotation.headers();
            } else if (method.isAnnotationPresent(BinaryBody.class)) {
                BinaryBody annotation = method.getAnnotation(BinaryBody.class);
                methodName = HttpMethod.PATCH;
                mediaType = annotation.contentType();
                headers = annotation.headers();
            } else if (method.isAnnotationPresent(Path2.class)) {
                Path2 annotation = method.getAnnotation(Path2.class);
                methodName = HttpMethod.DELETE;
                mediaType = annotation.path();
                headers = annotation.headers();
            } else if (method.isAnnotationPresent(Extras.class)) {
                Extras annotation = method.getAnnotation(Extras.class);
                methodName = HttpMethod.HEAD;
                headers = annotation.headers();
            }

            // Each header string from the annotation is parsed and added on top of any headers
            // already on the builder.
            for (String header : headers) {
                withHeaders(Headers.parseHeader(header));
            }

            // Pick the request and response converters ...
            final RequestConverter requestConverter = method.getAnnotation(RequestConverter.class);
            final ResponseConverter responseConverter = method.getAnnotation(ResponseConverter.class);
            // With a callback, the response type comes from TypeResolver on the callback rather
            // than from the method's generic return type.
            Type responseType = callback != null ? TypeResolver.resolveType(callback) : method.getGenericReturnType();
            Class<? extends StreamConverter> converter0 = null;
            Class<? extends ResponseParser> converter1 = null;

            // An explicit RequestConverter annotation wins. Otherwise a multipart media type
            // selects MultipartConverter, and everything else, including no media type, selects
            // FormUrlEncoder.
            if (requestConverter != null) {
                converter0 = requestConverter.value();
            } else {
                if (!TextUtils.isEmpty(mediaType) && mediaType.startsWith("multipart/")) {
                    converter0 = MultipartConverter.class;
                } else {
                    converter0 = FormUrlEncoder.class;
                }
            }
            // Without a ResponseConverter annotation, the response converter defaults to
            // EmptyResponseConverter, so the body parses to null.
            if (responseConverter != null) {
                converter1 = responseConverter.value();
            } else {
                converter1 = EmptyResponseConverter.class;
            }
            if (converter0 != null) {
                // Create parser and its references
                try {
                    // The converter is first built through a public constructor taking a Type,
                    // given Map<String, Object>, and then through a public no-argument
                    // constructor. If neither works, an IllegalArgumentException is thrown.
                    Constructor<? extends StreamConverter> constructor = converter0.getConstructor(Type.class);
                    constructor.setAccessible(true);
                    parser = constructor.newInstance(new TypeToken<Map<String, Object>>() {
                    }.getType());
                } catch (Exception ex) {
                    try {
                        Constructor<? extends StreamConverter> constructor = converter0.getConstructor();
                        constructor.setAccessible(true);
                        parser = constructor.newInstance();
                    } catch (Exception e) {
                        throw new IllegalArgumentException(e);
                    }
                }
                // With no form fields, the body source is an empty LinkedHashMap rather than null,
                // so the converter always receives a map.
                Map<String, Object> fields = (Map<String, Object>) (formFields.isEmpty() ? new LinkedHashMap<String, Object>() : null);
                if (!formFields.isEmpty()) {
                    List<RequestParamSpec> formList = flattenParams(formFields);
                    fields = (Map<String, Object>) new LinkedHashMap<String, Object>();
                    for (RequestParamSpec current : formList) {
                        // Repeated field names are merged into a list in argument order. For
                        // example, two fields named tag with values a and b give tag=[a, b].
                        // Insertion order of first appearance is kept by LinkedHashMap.
                        if (fields.containsKey(current.getName())) {
                            Object found = fields.get(current.getName());
                            List<Object> array = null;
                            if (found instanceof List) {
                                array = (List<Object>) found;
                            } else {
                                array = new ArrayList<Object>(Arrays.asList(found));
                            }
                            array.add(current.getValue());
                            fields.put(current.getName(), array);
                        } else {
                            fields.put(current.getName(), current.getValue());
                        }
                    }
                }

                final Map<String, Object> orignal = fields;
                final String mediaTypeName = mediaType;
                // A body is attached only when the chosen method permits one and a parser exists.
                // Otherwise the method is set with a null body, which also replaces any body set
                // earlier.
                if (methodName.permitsRequestBody() && parser != null) {
                    setMethod(methodName, new AbstractBody() {
                        @Override
                        public MediaType getMediaType() {
                            if (TextUtils.isEmpty(mediaTypeName)) {
                                return null;
                            }
                            // Multipart content types carry the converter's boundary
                            if (mediaTypeName.startsWith("multipart/")) {
                                // The boundary is appended only when the builder's parser is a
                                // MultipartConverter, so the declared boundary matches the one the
                                // converter writes.
                                if (parserOf(RequestBuilder.this) instanceof MultipartConverter) {
                                    return MediaType.parse(mediaTypeName + "; "
                                            + "boundary=" + ((MultipartConverter) parserOf(RequestBuilder.this)).getBoundary());
                                }
                            }
                            return MediaType.parse(mediaTypeName);
                        }

                        @Override
                        public InputStream getContent() throws IOException {
                            // Content is produced anew on each call by the builder's parser over
                            // the captured field map, so the stream reflects that map's contents
                            // at read time.
                            return parserOf(RequestBuilder.this).toStream(orignal);
                        }

                        @Override
                        public void close() throws IOException {

                        }

                    });
                } else {
                    setMethod(methodName, null);
                }
            }
            // Set response type and response converter ...
            if (responseType == null || void.class.equals(responseType) || Void.class.equals(responseType)) {
                converterClass = EmptyResponseConverter.class;
            } else if (converter1 != null) {
                converterClass = converter1;
            }
            this.responseType = responseType;
            // The rebuilt URL replaces mUrl, so calling buildRequest again would treat this result
            // as the new base and append the routes a second time.
            mUrl = uriBuilder.build().toString();
            return this;
        }

        public RequestBuilder setBody(ContentBody body) {
            super.body(body);
            return this;
        }

        public RequestBuilder get(String url) {
            return url(url).setMethod(HttpMethod.GET, null);
        }

        public RequestBuilder head(String url) {
            return url(url).setMethod(HttpMethod.HEAD, null);
        }

        public RequestBuilder post(ContentBody body) {
            return setMethod(HttpMethod.POST, body);
        }

        public RequestBuilder put(ContentBody body) {
            return setMethod(HttpMethod.PUT, body);
        }

        public RequestBuilder delete(ContentBody body) {
            return setMethod(HttpMethod.DELETE, body);
        }

        public RequestBuilder deleteRequest(String url) {
            return url(url).setMethod(HttpMethod.DELETE, null);
        }

        public RequestBuilder deleteUrl(String url, ContentBody body) {
            return url(url).setMethod(HttpMethod.DELETE, body);
        }

        public RequestBuilder putUrl(String url, ContentBody body) {
            return url(url).setMethod(HttpMethod.PUT, body);
        }

        public RequestBuilder postUrl(String url, ContentBody body) {
            return url(url).setMethod(HttpMethod.POST, body);
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public RequestBuilderSpec tag2(Object tag) {
            return tag(tag);
        }

        @Override
        public Request3.RequestBuilder2 addHeader(String name, String value) {
            return addHeader2(name, value);
        }

        public RequestBuilder addHeader2(String name, String value) {
            super.addHeader(name, value);
            return this;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        @Override
        public RequestBuilderSpec setUrl(String url) {
            return url(url);
        }

        public RequestBuilder patchUrl(String url, ContentBody body) {
            return url(url).setMethod(HttpMethod.PATCH, body);
        }

        public RequestBuilder get() {
            return setMethod(HttpMethod.GET, null);
        }

        public RequestBuilder head() {
            return setMethod(HttpMethod.HEAD, null);
        }

        public RequestBuilder patch(ContentBody body) {
            return setMethod(HttpMethod.PATCH, body);
        }

        public RequestBuilder deleteRequest() {
            return setMethod(HttpMethod.DELETE, null);
        }

        public Request2 build() {
            return new Request2(this);
        }

        @Override
        public ModelParams buildParams() {
            return build();
        }

        @Override
        public Request2 create() {
            return build();
        }

        /**
         * A null method falls back to GET. The body is always replaced, so get() and head() clear
         * any earlier body.
         */
        public RequestBuilder setMethod(HttpMethod method, ContentBody body) {
            this.method = method == null ? HttpMethod.GET : method;
            return setBody(body);
        }

        public static HttpMethod methodOf(RequestBuilder builder) {
            return builder.method;
        }

        public static StreamConverter parserOf(RequestBuilder builder) {
            return builder.parser;
        }

        public static Class converterClassOf(RequestBuilder builder) {
            return builder.converterClass;
        }

        public static Type responseTypeOf(RequestBuilder builder) {
            return builder.responseType;
        }

        public static Object tagOf(RequestBuilder builder) {
            return builder.tag;
        }

        public static Model bodyFactoryOf(RequestBuilder builder) {
            return builder.bodyFactory;
        }

        /**
         * Returns the list unchanged unless it holds exactly one parameter with an empty name. In
         * that case the value is expanded into one parameter per entry, taken from the value
         * itself if it is a Map or from BeanMapper.toUnmodifiableMap otherwise. For example, a
         * nameless query argument {id=5, q=x} becomes ?id=5&q=x.
         */
        public static final List<RequestParamSpec> flattenParams(List<RequestParamSpec> params) {
            final RequestParamSpec param = params.isEmpty() ? null : params.iterator().next();
            if (param == null || params.size() > 1 || !TextUtils.isEmpty(param.getName())) {
                return params;
            }
            // Find fields inside a partcular bean param ...
            final Object rootObj = param.getValue();

            ArrayList<RequestParamSpec> list = new ArrayList<>();

            final Map fieldMap = rootObj instanceof Map ? (Map) rootObj : BeanMapper.toUnmodifiableMap(rootObj, true);
            Iterator iter = fieldMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                list.add(new RequestParam(String.valueOf(entry.getKey()), entry.getValue()));
            }
            return list;
        }
    }

    private final StreamConverter<?> parser;
    private final Class<? extends ResponseParser> converterClass;
    private Type responseType;
    private final HttpMethod method;
    private final Model<?, ?> bodyFactory;
    private final Object tag;

    /**
     * Copies every builder field; later changes to the builder do not affect this request's own
     * fields.
     */
    private Request2(RequestBuilder builder) {
        super(builder);

        parser = RequestBuilder.parserOf(builder);
        converterClass = RequestBuilder.converterClassOf(builder);
        responseType = RequestBuilder.responseTypeOf(builder);
        method = RequestBuilder.methodOf(builder);
        bodyFactory = RequestBuilder.bodyFactoryOf(builder);
        // When no tag was set, the request itself serves as its tag, so getTag does not return
        // null.
        tag = RequestBuilder.tagOf(builder) != null ? RequestBuilder.tagOf(builder) : this;
    }

    public static StreamConverter parserOf(Request2 request) {
        return request.parser;
    }

    public static HttpMethod methodOf(Request2 request) {
        return request.method;
    }

    public static Class converterClassOf(Request2 request) {
        return request.converterClass;
    }

    public static Type responseTypeOf(Request2 request) {
        return request.responseType;
    }

    public static Object tagOf(Request2 request) {
        return request.tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public HttpMethod getMethod() {
        return method;
    }


    public StreamConverter<?> getParser() {
        return parser;
    }

    public Class<? extends ResponseParser> getConverterClass() {
        return converterClass;
    }

    @Override
    public Client client() {
        return (Client) bodyFactory;
    }

    public Type getResponseType() {
        return responseType;
    }

    @Override
    public Request3.RequestBuilder2 newBuilder() {
        return newBuilder2();
    }

    public RequestBuilder newBuilder2() {
        return new RequestBuilder(this);
    }

    public boolean isSecure() {
        int pos = mUrl.indexOf(':');
        if (pos >= 0) {
            return "https".equalsIgnoreCase(mUrl.substring(0, pos));
        }
        return false;
    }
}
