/*
 * Writes a FormMetadataResponse as a flat JSON object. It always writes the question id, and
 * writes the answer and secret answer only when they are non-null.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class FormMetadataResponseSerializer extends
		JsonSerializer<FormMetadataResponse> {

	@Override
	public void serialize(FormMetadataResponse value,
			JsonGenerator jsonGenerator, SerializerProvider provider)
			throws IOException {

		jsonGenerator.writeStartObject();
		// The id goes out as a string, not a number. For example, question id 17 is written as
		// "17".
		jsonGenerator.writeStringField("FormQuestionId",
				String.valueOf(value.getFormQuestionId()));

		// A null answer is left out entirely rather than written as a JSON null.
		if (value.getResponse() != null)
			jsonGenerator.writeStringField("Response", value.getResponse());
		if (value.getSecretResponse() != null)
			jsonGenerator.writeStringField("SecretResponse",
					value.getSecretResponse());

		jsonGenerator.writeEndObject();
	}

}
