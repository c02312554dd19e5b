/*
 * Writes a FormResponse as a JSON object, field by field. Plain values are written as strings. The
 * related-form ids are written only when hasRelatedForm is true, and the foreign key value only
 * when getHasRelation is true. The answers and pictures are turned into JSON text by a separate
 * ObjectMapper and inserted unquoted, so they appear as nested arrays.
 */
package com.ixsavio.timedata.commons;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class FormResponseSerializer extends JsonSerializer<FormResponse> {

	@Override
	public void serialize(FormResponse value, JsonGenerator jsonGenerator,
			SerializerProvider provider) throws IOException {

		jsonGenerator.writeStartObject();
		jsonGenerator.writeStringField("FormId",
				String.valueOf(value.getFormId()));
		// Takes the device id from DependencyInjector rather than from the response's own field.
		jsonGenerator.writeStringField("DeviceId",
				DependencyInjector.instance().getDeviceId());

		jsonGenerator.writeStringField("Latitude", value.getLatitude());
		jsonGenerator.writeStringField("Longtitude", value.getLongtitude());

		jsonGenerator.writeStringField("Address", value.getAddress());
		jsonGenerator.writeStringField("StartTime", value.getStartTime());
		jsonGenerator.writeStringField("EndTime", value.getEndTime());
		jsonGenerator.writeStringField("RefNo", value.getRefNo());
		// The actor id is written under the key "OwnerId", not "ActorId".
		jsonGenerator.writeStringField("OwnerId",
				String.valueOf(value.getActorId()));

		// In this branch HasRelatedForm is written as the string "true", while the three ids are
		// written as numbers.
		if (value.hasRelatedForm()) {
			jsonGenerator.writeStringField("HasRelatedForm",
					String.valueOf(value.hasRelatedForm()));
			jsonGenerator.writeNumberField("RelatedFormId",
					value.getRelatedFormId());
			jsonGenerator.writeNumberField("PrimaryKeyId",
					value.getPrimaryKeyId());
			jsonGenerator.writeNumberField("ForeignKeyId",
					value.getForeignKeyId());
		}

		if (value.getHasRelation()) {
			jsonGenerator.writeStringField("ForeignKeyValue",
					value.getForeignKeyValue());
			jsonGenerator.writeStringField("HasRelation",
					String.valueOf(value.getHasRelation()));
		}
		
		// The local id goes out as a string under "RemoteId". For example, 42 is written as "42".
		jsonGenerator.writeStringField("RemoteId",
				String.valueOf(value.getId()));
		
		// A new mapper is made on every call. Because FormMetadataResponse names its own
		// serializer, each answer in the list is written through FormMetadataResponseSerializer.
		ObjectMapper objectMapper = new ObjectMapper();

		// For example, an answer to question 5 with text "yes" gives
		// [{"FormQuestionId":"5","Response":"yes"}]. A null list gives the text null.
		String questionResponseJson = objectMapper
				.writeValueAsString(value.getQuestionResponse());

		// writeNumber(String) emits the serialized JSON unquoted
		jsonGenerator.writeFieldName("MetaDatas");
		jsonGenerator.writeNumber(questionResponseJson);

		// The same splice is used for pictures: each FileStatu is written by this mapper, and the
		// resulting array text is inserted as is.
		String picturesJson = objectMapper.writeValueAsString(value
				.getPictures());

		jsonGenerator.writeFieldName("Pictures");
		jsonGenerator.writeNumber(picturesJson);

		jsonGenerator.writeEndObject();

	}

}
