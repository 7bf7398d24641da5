package nl.wldelft.util; public class IndentingXMLStreamWriter  {}
