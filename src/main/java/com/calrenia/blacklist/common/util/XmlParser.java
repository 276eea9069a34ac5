/*
 * Parses the province config with one SAX handler that remembers the current province and the
 * current city. Each province is appended to the result, each city to the last province seen, and
 * each jugement to the last city seen. An element that comes before any parent is ignored. The
 * checks test for an earlier parent, not a direct one, so a city that follows a closed province
 * still joins that province.
 */
package com.calrenia.blacklist.common.util;

import com.calrenia.blacklist.entity.CityEntity;
import com.calrenia.blacklist.entity.JugementEnty;
import com.calrenia.blacklist.entity.ProvinceEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用SAX解析省市法院配置：provinces/province/city/jugement，id和name为属性
 */
public class XmlParser {

	/**
	 * 解析省份列表，文件中没有省份时返回null
	 */
	public static List<ProvinceEntity> getProvinces(InputStream in) throws IOException, ParseException, SAXException {
		final ArrayList<ProvinceEntity> provinces = new ArrayList<ProvinceEntity>();
		DefaultHandler handler = new DefaultHandler() {
			private ProvinceEntity province;
			private CityEntity city;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Matches qName, which holds the element name when the factory is not
				// namespace-aware, as it is by default.
				if (qName.equals("province")) {
					province = new ProvinceEntity();
					province.setId(attributes.getValue("id"));
					province.setName(attributes.getValue("name"));
					provinces.add(province);
				} else if (qName.equals("city") && province != null) {
					city = new CityEntity();
					city.setId(attributes.getValue("id"));
					city.setName(attributes.getValue("name"));
					province.getCities().add(city);
				} else if (qName.equals("jugement") && city != null) {
					JugementEnty jugement = new JugementEnty();
					jugement.setName(attributes.getValue("name"));
					city.getJugementlist().add(jugement);
				}
			}
		};
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (ParserConfigurationException e) {
			throw new ParseException(e);
		} finally {
			// The stream is closed in every case, including a SAXException or IOException, so
			// callers must not reuse it.
			in.close();
		}
		return provinces.isEmpty() ? null : provinces;
	}
}
